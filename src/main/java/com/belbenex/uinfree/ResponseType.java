/*
 * Stored in the database by ordinal, so reordering these constants changes the meaning of saved
 * values.
 */
package com.belbenex.uinfree;

enum ResponseType {
    NONE, YES, NO, INFO
}
