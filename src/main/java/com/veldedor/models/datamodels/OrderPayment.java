/*
 * Carries the full payment breakdown of one order as the server computes it. This covers base,
 * distance, time, service, tax, surge and delivery prices, the item count and tip, and how the
 * total was split across wallet, cash, card and promo. It also covers what the provider earned,
 * holds in cash or is paid. Gson fills the thirty fields from the JSON keys, and the object moves
 * between Android components as a Parcelable. No arithmetic happens here: every amount is stored
 * exactly as received and returned unchanged by its getter.
 */
package com.veldedor.models.datamodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The payment breakdown of one order.
 */
public class OrderPayment implements Parcelable {

    /**
     * This is an int, so it is parcelled with writeInt and readInt rather than as a double.
     */
    @SerializedName("order_unique_id")
    private int orderUniqueId;
    /**
     * Flag for the distance unit of the distance figures; Gson leaves it false when the key is
     * missing.
     */
    @SerializedName("distance_unit_mile")
    private boolean distanceUnitMile;
    /**
     * The JSON key "is_payment_mode_cash" maps to this field, and its getter is isPaymentModeCash.
     */
    @SerializedName("is_payment_mode_cash")
    private boolean paymentModeCash;
    /**
     * From here on, every price and amount is a double, so fractional values carry binary
     * rounding. For example, 0.1 plus 0.2 gives 0.30000000000000004, so exact comparisons of sums
     * can fail.
     */
    @SerializedName("total_base_price")
    private double totalBasePrice;
    @SerializedName("base_price")
    private double basePrice;
    @SerializedName("base_price_distance")
    private double basePriceDistance;
    @SerializedName("distance_price")
    private double distancePrice;
    @SerializedName("price_per_unit_distance")
    private double pricePerUnitDistance;
    @SerializedName("total_time_price")
    private double totalTimePrice;
    @SerializedName("price_per_unit_time")
    private double pricePerUnitTime;
    @SerializedName("total_service_price")
    private double totalServicePrice;
    @SerializedName("total_admin_tax_price")
    private double totalAdminTaxPrice;
    @SerializedName("service_tax")
    private double serviceTax;
    @SerializedName("total_surge_price")
    private double totalSurgePrice;
    @SerializedName("surge_charges")
    private double surgeCharges;
    @SerializedName("total_delivery_price")
    private double totalDeliveryPrice;
    @SerializedName("total_order_price")
    private double totalOrderPrice;
    /**
     * The only count among the amounts and the second int of the parcel layout. It is written and
     * read between totalOrderPrice and tipAmount.
     */
    @SerializedName("total_item")
    private int totalItem;
    @SerializedName("tip_amount")
    private double tipAmount;
    @SerializedName("provider_have_cash_payment")
    private double providerHaveCashPayment;
    @SerializedName("provider_paid_order_payment")
    private double providerPaidOrderPayment;
    @SerializedName("total_provider_income")
    private double totalProviderIncome;
    @SerializedName("pay_to_provider")
    private double payToProvider;
    @SerializedName("total")
    private double total;
    /**
     * Time and distance totals are stored and parcelled as doubles, just like the money amounts.
     */
    @SerializedName("total_time")
    private double totalTime;
    @SerializedName("total_distance")
    private double totalDistance;
    /**
     * Wallet, cash, card and promo payments are separate fields, and nothing here checks that they
     * add up to total.
     */
    @SerializedName("wallet_payment")
    private double walletPayment;
    @SerializedName("cash_payment")
    private double cashPayment;
    @SerializedName("card_payment")
    private double cardPayment;
    @SerializedName("promo_payment")
    private double promoPayment;

    /**
     * Gson uses this constructor, so any key the server leaves out keeps its Java default of 0,
     * 0.0 or false.
     */
    public OrderPayment() {
    }

    /**
     * Must mirror writeToParcel field by field. The layout is one int, two bytes, fourteen
     * doubles, one int, then twelve doubles. A new field has to go in at the same position in both
     * methods. Reading a double where an int was written would misalign every value after it.
     */
    protected OrderPayment(Parcel in) {
        orderUniqueId = in.readInt();
        // Booleans come back from a byte, and any nonzero value reads as true. This matches the 1
        // or 0 that writeToParcel stores.
        distanceUnitMile = in.readByte() != 0;
        paymentModeCash = in.readByte() != 0;
        totalBasePrice = in.readDouble();
        basePrice = in.readDouble();
        basePriceDistance = in.readDouble();
        distancePrice = in.readDouble();
        pricePerUnitDistance = in.readDouble();
        totalTimePrice = in.readDouble();
        pricePerUnitTime = in.readDouble();
        totalServicePrice = in.readDouble();
        totalAdminTaxPrice = in.readDouble();
        serviceTax = in.readDouble();
        totalSurgePrice = in.readDouble();
        surgeCharges = in.readDouble();
        totalDeliveryPrice = in.readDouble();
        totalOrderPrice = in.readDouble();
        // totalItem sits among the doubles, so this readInt must stay between totalOrderPrice and
        // tipAmount, just as writeInt does in writeToParcel.
        totalItem = in.readInt();
        tipAmount = in.readDouble();
        providerHaveCashPayment = in.readDouble();
        providerPaidOrderPayment = in.readDouble();
        totalProviderIncome = in.readDouble();
        payToProvider = in.readDouble();
        total = in.readDouble();
        totalTime = in.readDouble();
        totalDistance = in.readDouble();
        walletPayment = in.readDouble();
        cashPayment = in.readDouble();
        cardPayment = in.readDouble();
        promoPayment = in.readDouble();
    }

    /**
     * The platform looks this up under the name CREATOR to rebuild instances; newArray only sizes
     * an array.
     */
    public static final Creator<OrderPayment> CREATOR = new Creator<OrderPayment>() {
        @Override
        public OrderPayment createFromParcel(Parcel in) {
            return new OrderPayment(in);
        }

        @Override
        public OrderPayment[] newArray(int size) {
            return new OrderPayment[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes in exactly the order that the Parcel constructor reads, so the two lists must be
        // changed together.
        dest.writeInt(orderUniqueId);
        dest.writeByte((byte) (distanceUnitMile ? 1 : 0));
        dest.writeByte((byte) (paymentModeCash ? 1 : 0));
        dest.writeDouble(totalBasePrice);
        dest.writeDouble(basePrice);
        dest.writeDouble(basePriceDistance);
        dest.writeDouble(distancePrice);
        dest.writeDouble(pricePerUnitDistance);
        dest.writeDouble(totalTimePrice);
        dest.writeDouble(pricePerUnitTime);
        dest.writeDouble(totalServicePrice);
        dest.writeDouble(totalAdminTaxPrice);
        dest.writeDouble(serviceTax);
        dest.writeDouble(totalSurgePrice);
        dest.writeDouble(surgeCharges);
        dest.writeDouble(totalDeliveryPrice);
        dest.writeDouble(totalOrderPrice);
        dest.writeInt(totalItem);
        dest.writeDouble(tipAmount);
        dest.writeDouble(providerHaveCashPayment);
        dest.writeDouble(providerPaidOrderPayment);
        dest.writeDouble(totalProviderIncome);
        dest.writeDouble(payToProvider);
        dest.writeDouble(total);
        dest.writeDouble(totalTime);
        dest.writeDouble(totalDistance);
        dest.writeDouble(walletPayment);
        dest.writeDouble(cashPayment);
        dest.writeDouble(cardPayment);
        dest.writeDouble(promoPayment);
    }

    @Override
    public int describeContents() {
        // Returns 0 because nothing written here is a file descriptor.
        return 0;
    }

    public int getOrderUniqueId() {
        return orderUniqueId;
    }

    public boolean isDistanceUnitMile() {
        return distanceUnitMile;
    }

    public boolean isPaymentModeCash() {
        return paymentModeCash;
    }

    public double getTotalBasePrice() {
        return totalBasePrice;
    }

    public double getBasePrice() {
        return basePrice;
    }

    public double getBasePriceDistance() {
        return basePriceDistance;
    }

    public double getDistancePrice() {
        return distancePrice;
    }

    public double getPricePerUnitDistance() {
        return pricePerUnitDistance;
    }

    public double getTotalTimePrice() {
        return totalTimePrice;
    }

    public double getPricePerUnitTime() {
        return pricePerUnitTime;
    }

    public double getTotalServicePrice() {
        return totalServicePrice;
    }

    public double getTotalAdminTaxPrice() {
        return totalAdminTaxPrice;
    }

    public double getServiceTax() {
        return serviceTax;
    }

    public double getTotalSurgePrice() {
        return totalSurgePrice;
    }

    public double getSurgeCharges() {
        return surgeCharges;
    }

    public double getTotalDeliveryPrice() {
        return totalDeliveryPrice;
    }

    public double getTotalOrderPrice() {
        return totalOrderPrice;
    }

    public int getTotalItem() {
        return totalItem;
    }

    public double getTipAmount() {
        return tipAmount;
    }

    public double getProviderHaveCashPayment() {
        return providerHaveCashPayment;
    }

    public double getProviderPaidOrderPayment() {
        return providerPaidOrderPayment;
    }

    public double getTotalProviderIncome() {
        return totalProviderIncome;
    }

    public double getPayToProvider() {
        return payToProvider;
    }

    public double getTotal() {
        return total;
    }

    public double getTotalTime() {
        return totalTime;
    }

    public double getTotalDistance() {
        return totalDistance;
    }

    public double getWalletPayment() {
        return walletPayment;
    }

    public double getCashPayment() {
        return cashPayment;
    }

    public double getCardPayment() {
        return cardPayment;
    }

    public double getPromoPayment() {
        return promoPayment;
    }
}
