/*
 * Holder for an order's number, member id, product id and assets.
 */
package com.dalvario.modules.licai.lcComments.model;

/**
 * 理财订单
 */
public class ConfirmInfoEntity {
    public String orderNumber;
    public String memberID9F;
    public int productIDIn9F;
    public String assets;
}
