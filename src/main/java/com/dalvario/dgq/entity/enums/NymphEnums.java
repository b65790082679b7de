/*
 * Three constants: nymph, tries and honey.
 */
package com.dalvario.dgq.entity.enums;

public enum NymphEnums {
    nymph, tries, honey
}
