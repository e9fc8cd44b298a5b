/*
 * Callback invoked with the ProductType that was selected.
 */
package com.ixdelin.mobile.module.business.listener;

import com.ixdelin.mobile.module.common.models.ProductType;

public interface ProductTypeListener {

    void onProductTypeSelected(ProductType productType);
}
