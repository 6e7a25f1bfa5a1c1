/*
 * Holds the earning totals of a day or week. These are service and delivery prices, the admin and
 * provider shares, cash the provider collected or paid, and wallet income split by cash and other
 * orders. They also include total earning, total paid and the amount paid to the provider. Gson
 * fills every field, and the class has only getters, so values change only through parsing.
 */
package com.veldedor.models.datamodels;

import com.google.gson.annotations.SerializedName;

/**
 * Earning totals of a day or week.
 */
public class OrderTotal {

    /**
     * All fourteen totals are doubles that default to 0.0 when their key is missing. An absent
     * figure therefore reads as zero instead of failing.
     */
    @SerializedName("total_service_price")
    private double totalServicePrice;
    @SerializedName("total_after_tax_price")
    private double totalAfterTaxPrice;
    @SerializedName("total_delivery_price")
    private double totalDeliveryPrice;
    @SerializedName("total_admin_profit_on_delivery")
    private double totalAdminProfitOnDelivery;
    @SerializedName("total_provider_profit")
    private double totalProviderProfit;
    @SerializedName("provider_paid_order_payment")
    private double providerPaidOrderPayment;
    @SerializedName("provider_have_cash_payment")
    private double providerHaveCashPayment;
    /**
     * Separate from providerHaveCashPayment. Each key maps to its own field, and no value here is
     * derived from another.
     */
    @SerializedName("total_provider_have_cash_payment_on_hand")
    private double totalProviderHaveCashPaymentOnHand;
    /**
     * The two wallet income splits and totalWalletIncomeSet are stored independently, and nothing
     * checks that the parts add up to the whole.
     */
    @SerializedName("total_wallet_income_set_in_cash_order")
    private double totalWalletIncomeSetInCashOrder;
    @SerializedName("total_wallet_income_set_in_other_order")
    private double totalWalletIncomeSetInOtherOrder;
    @SerializedName("total_earning")
    private double totalEarning;
    @SerializedName("total_wallet_income_set")
    private double totalWalletIncomeSet;
    @SerializedName("total_paid")
    private double totalPaid;
    @SerializedName("pay_to_provider")
    private double payToProvider;

    public double getTotalServicePrice() {
        return totalServicePrice;
    }

    public double getTotalAfterTaxPrice() {
        return totalAfterTaxPrice;
    }

    public double getTotalDeliveryPrice() {
        return totalDeliveryPrice;
    }

    public double getTotalAdminProfitOnDelivery() {
        return totalAdminProfitOnDelivery;
    }

    public double getTotalProviderProfit() {
        return totalProviderProfit;
    }

    public double getProviderPaidOrderPayment() {
        return providerPaidOrderPayment;
    }

    public double getProviderHaveCashPayment() {
        return providerHaveCashPayment;
    }

    public double getTotalProviderHaveCashPaymentOnHand() {
        return totalProviderHaveCashPaymentOnHand;
    }

    public double getTotalWalletIncomeSetInCashOrder() {
        return totalWalletIncomeSetInCashOrder;
    }

    public double getTotalWalletIncomeSetInOtherOrder() {
        return totalWalletIncomeSetInOtherOrder;
    }

    public double getTotalEarning() {
        return totalEarning;
    }

    public double getTotalWalletIncomeSet() {
        return totalWalletIncomeSet;
    }

    public double getTotalPaid() {
        return totalPaid;
    }

    public double getPayToProvider() {
        return payToProvider;
    }
}
