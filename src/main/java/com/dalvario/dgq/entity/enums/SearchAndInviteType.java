/*
 * Three kinds: contacts, fellow and colleague.
 */
package com.dalvario.dgq.entity.enums;

public enum SearchAndInviteType {
    contacts, fellow, colleague
}
