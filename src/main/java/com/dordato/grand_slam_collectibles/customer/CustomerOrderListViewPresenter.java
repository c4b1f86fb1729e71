package com.dordato.grand_slam_collectibles.customer;

import com.dordato.grand_slam_collectibles.MyApplication;
import com.shopify.buy.dataprovider.BuyClientError;
import com.shopify.buy.dataprovider.Callback;
import com.shopify.buy.model.Order;

import java.util.List;

/**
 * Loads the signed-in customer's orders through the Buy SDK and shows them on the attached view.
 */
public final class CustomerOrderListViewPresenter {

    public interface View {
        void showOrderList(List<Order> orders);

        void showError(Throwable throwable);

        void showRegistrationError(Throwable throwable);

        void showProgress();

        void hideProgress();
    }

    /**
     * Null after detach(). Answers that arrive then are dropped.
     */
    private View moView;

    /**
     * Starts loading the orders for the view. Without a signed-in customer there is nothing to
     * load, and the view gets a registration error.
     */
    public void attach(View foView) {
        moView = foView;
        // A missing client counts as no customer too, since the orders cannot be asked for without
        // it.
        if (MyApplication.getBuyClient() == null || MyApplication.getCustomer() == null) {
            moView.showRegistrationError(new IllegalStateException("No customer is signed in"));
            return;
        }
        moView.showProgress();
        MyApplication.getBuyClient().getOrders(new Callback<List<Order>>() {
            @Override
            public void success(List<Order> foOrders) {
                // The answer can come back after detach(), so the view is checked again here.
                if (moView != null) {
                    moView.hideProgress();
                    moView.showOrderList(foOrders);
                }
            }

            @Override
            public void failure(BuyClientError foError) {
                if (moView != null) {
                    moView.hideProgress();
                    moView.showError(foError);
                }
            }
        });
    }

    /**
     * Drops the view; orders that arrive later are not shown.
     */
    public void detach() {
        moView = null;
    }
}
