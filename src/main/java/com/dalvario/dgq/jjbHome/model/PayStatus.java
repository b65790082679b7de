package com.dalvario.dgq.jjbHome.model;

/**
 * One payment channel's state (value 1 = open).
 */
public class PayStatus {
    public int value;
}
