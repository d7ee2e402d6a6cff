package com.elvavel.model.request;

public class SavePurchaseRequest {

    /** A goal an order is linked to; the fresh purchase sends none. */
    public static class GoalNMFData {
    }
}
