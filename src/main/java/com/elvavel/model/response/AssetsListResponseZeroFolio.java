package com.elvavel.model.response;

/** A scheme without a folio yet; the purchase screen only declares fields of this type. */
public class AssetsListResponseZeroFolio {
}
