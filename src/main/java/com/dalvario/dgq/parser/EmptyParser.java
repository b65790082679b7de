/*
 * Declares an empty public class with no fields or methods.
 */
package com.dalvario.dgq.parser;

public class EmptyParser {

}
