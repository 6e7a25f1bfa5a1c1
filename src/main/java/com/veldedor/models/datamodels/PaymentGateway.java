package com.veldedor.models.datamodels;

/**
 * The payment gateway a payment screen works with; its id is sent as payment_id.
 */
public class PaymentGateway {

    /**
     * Set once in the constructor. A different gateway needs a new instance.
     */
    private final String id;

    public PaymentGateway(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
