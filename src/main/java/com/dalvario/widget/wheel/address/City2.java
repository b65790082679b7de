package com.dalvario.widget.wheel.address;

/**
 * 市(c_id, cn)
 */
public class City2 extends Province2 {
}
