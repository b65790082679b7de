/*
 * Declares an empty class with no fields or behaviour.
 */
package com.dalvario.dgq.entity;

public class PostGraftData {
}
