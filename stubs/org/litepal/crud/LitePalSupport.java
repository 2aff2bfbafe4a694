/*
 * Replacement for LitePal's LitePalSupport (not served): the base class of the app's records
 * (DataModel, YouxiModel). The app calls none of LitePal's save/query methods on them, so the
 * base has no members.
 */
package org.litepal.crud;

public class LitePalSupport {
}
