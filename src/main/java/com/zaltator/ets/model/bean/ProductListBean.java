/*
 * Gson fills the product list of the answer into product. code and msg come from BaseRespone.
 */
package com.zaltator.ets.model.bean;

import com.zaltator.ets.model.BaseRespone;

import java.util.List;

/**
 * Answer of m/product/list: {"product":[{"id","name"}...]}, the e-card products on sale.
 */
public class ProductListBean extends BaseRespone {

    private List<Product> product;

    /**
     * Gives null, not an empty list, when the answer has no product key.
     */
    public List<Product> getProduct() {
        return product;
    }

    public static class Product {

        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
