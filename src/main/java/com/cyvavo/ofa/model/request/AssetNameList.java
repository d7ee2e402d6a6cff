/*
 * Declares an empty class whose instances carry no fields or behaviour.
 */
package com.cyvavo.ofa.model.request;

public class AssetNameList {
}
