/*
 * Shows the lines of a customer's placed orders in a ListView. add() stores each OrderPlacedPOJO
 * both in the ArrayAdapter and in its own list, and getCount and getItem read from the own list.
 * For each row, getView shows the title, a "quantity * price" line and a computed total, loads the
 * line's image with Picasso or clears it, and reveals the order ID and formatted creation-date
 * headers only for lines that carry an order ID. Recycled rows have these views reset on every
 * bind.
 */
package com.dordato.grand_slam_collectibles.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordato.grand_slam_collectibles.MyApplication;
import com.dordato.grand_slam_collectibles.R;
import com.dordato.grand_slam_collectibles.model.OrderPlacedPOJO;
import com.dordato.grand_slam_collectibles.utils.Common;
import com.squareup.picasso.Picasso;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OrderPlacedAdapter extends ArrayAdapter {


    /**
     * Holds the date parsed for the most recently bound row that has an order ID.
     */
    Date date;
    String oldOrderID = "";
    /**
     * Goes up by one on each bind of a row with a non-empty order ID. Scrolling a row back into
     * view counts it again.
     */
    int count = 0;
    /**
     * This raw list is the source for getCount and getItem, so items must be added through
     * add(OrderPlacedPOJO) to appear.
     */
    List list = new ArrayList();
    public OrderPlacedAdapter(Context context, int resource) {
        super(context, resource);
    }


    /**
     * The object is appended to both the ArrayAdapter's store and the own list, keeping the two in
     * step.
     */
    public void add(OrderPlacedPOJO object) {
        super.add(object);
        list.add(object);
    }

    @Override
    public int getCount() {
        return this.list.size();
    }

    @Override
    public Object getItem(int position) {
        return this.list.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View row = convertView;
        OrderPlacedHOlder orderPlacedHOlder;
        if (row == null) {
            LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = layoutInflater.inflate(R.layout.customer_order_list_item, parent, false);
            orderPlacedHOlder = new OrderPlacedHOlder();
            orderPlacedHOlder.txtOrderId = (TextView) row.findViewById(R.id.txtOrderHeader);
            orderPlacedHOlder.txtTitle = (TextView) row.findViewById(R.id.txtOrderTitle);
            orderPlacedHOlder.txtSubtitle = (TextView) row.findViewById(R.id.txtSubtitle);
            orderPlacedHOlder.txtQuantity = (TextView) row.findViewById(R.id.txtOrderQuantity);
            orderPlacedHOlder.txtTotal = (TextView) row.findViewById(R.id.txtOrderTotal);
            orderPlacedHOlder.txtOrderCreatedDate = (TextView) row.findViewById(R.id.txtOrderCreatedDateHeader);
            orderPlacedHOlder.imgOrderPlaceImage = (ImageView) row.findViewById(R.id.imgOrderPlaced);
            orderPlacedHOlder.ChildLinearLayout = (LinearLayout) row.findViewById(R.id.Linear_Layout_child);


            // The font is loaded from assets only when a row is inflated, and recycled rows keep
            // the typefaces already applied.
            Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "open-sans.semibold.ttf");
            orderPlacedHOlder.txtQuantity.setTypeface(typeface);
            orderPlacedHOlder.txtTotal.setTypeface(typeface);
            orderPlacedHOlder.txtOrderCreatedDate.setTypeface(typeface);
            orderPlacedHOlder.txtSubtitle.setTypeface(typeface);
            orderPlacedHOlder.txtTitle.setTypeface(typeface);
            orderPlacedHOlder.txtOrderId.setTypeface(typeface);

            row.setTag(orderPlacedHOlder);
        } else {
            orderPlacedHOlder = (OrderPlacedHOlder) row.getTag();
        }
        float intTempNetTotal;
        OrderPlacedPOJO orderPlacedPOJO = (OrderPlacedPOJO) getItem(position);
        // The header text is two spaces, the orderID string, a space and the order ID.
        orderPlacedHOlder.txtOrderId.setText("  " + getContext().getResources().getString(R.string.orderID) + " " + orderPlacedPOJO.getStrOrderID());
        orderPlacedHOlder.txtTitle.setText(orderPlacedPOJO.getStrOrderTitle());
        orderPlacedHOlder.txtSubtitle.setText(orderPlacedPOJO.getStrOrderSubtitle());
        // The subtitle text is set but the view is always hidden.
        orderPlacedHOlder.txtSubtitle.setVisibility(View.GONE);

        orderPlacedHOlder.txtQuantity.setText(getContext().getResources().getString(R.string.quantity) + " " + orderPlacedPOJO.getIntOrderQuantity() + " * " + orderPlacedPOJO.getStrSubTotal());
        // Total equals quantity times subtotal as a float: quantity 3 and subtotal "12.50" give
        // 37.5, shown after the total label. A subtotal that is not a number throws
        // NumberFormatException, and nothing here catches it.
        intTempNetTotal = Float.parseFloat(String.valueOf(orderPlacedPOJO.getIntOrderQuantity() * Float.parseFloat(orderPlacedPOJO.getStrSubTotal())));
        orderPlacedHOlder.txtTotal.setText(getContext().getResources().getString(R.string.total) + " " + intTempNetTotal);

        // With no image URL, nothing is loaded and the image is cleared.
        if(!TextUtils.isEmpty(orderPlacedPOJO.getStrOrderPlacedImage())){
            Picasso.with(getContext()).load(orderPlacedPOJO.getStrOrderPlacedImage()).fit().centerInside().into(orderPlacedHOlder.imgOrderPlaceImage);
        } else {
            // Cancelling the request keeps an earlier load for this recycled row from landing
            // after the image was cleared.
            Picasso.with(getContext()).cancelRequest(orderPlacedHOlder.imgOrderPlaceImage);
            orderPlacedHOlder.imgOrderPlaceImage.setImageDrawable(null);
        }
        // Both headers are hidden first so that a recycled row does not keep headers left visible
        // by a previous item.
        orderPlacedHOlder.txtOrderId.setVisibility(View.GONE);
        orderPlacedHOlder.txtOrderCreatedDate.setVisibility(View.GONE);

        // A null order ID would throw here, because equals is called on the value itself.
        if (!orderPlacedPOJO.getStrOrderID().equals("")) {
            orderPlacedHOlder.txtOrderId.setVisibility(View.VISIBLE);
            orderPlacedHOlder.txtOrderCreatedDate.setVisibility(View.VISIBLE);
            count++;
            // Only the first ten characters are parsed, as yyyy-MM-dd. A created date shorter than
            // ten characters throws StringIndexOutOfBoundsException.
            String startDateString = orderPlacedPOJO.getStrOrderCreatedDate().substring(0, 10);
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            try {
                date = df.parse(startDateString);
                String dayOfTheWeek = (String) android.text.format.DateFormat.format("EEEE", date);
                String stringMonth = (String) android.text.format.DateFormat.format("MMM", date);
                String year = (String) android.text.format.DateFormat.format("yyyy", date);
                String dayOfMonth = (String) android.text.format.DateFormat.format("dd", date);
                // The header reads as two spaces, the full weekday name, a comma, the short month,
                // the two-digit day, a comma and the four-digit year. If parsing fails, the header
                // keeps its earlier text.
                orderPlacedHOlder.txtOrderCreatedDate.setText("  " + dayOfTheWeek + ", " + stringMonth + " " + dayOfMonth + ", " + year);

            } catch (ParseException e) {
                e.printStackTrace();
                MyApplication.getInstance().trackException(e);
            }

        }


        Common.setBackgroundColor(orderPlacedHOlder.txtOrderCreatedDate);
        Common.setBackgroundColor(orderPlacedHOlder.txtOrderId);
        return row;
    }

    /**
     * Holds one row's views in the row tag, so binding skips repeated findViewById lookups.
     */
    static class OrderPlacedHOlder {
        TextView txtTitle, txtSubtitle, txtQuantity, txtTotal, txtOrderCreatedDate, txtOrderId;
        ImageView imgOrderPlaceImage;
        LinearLayout ChildLinearLayout;

    }
}
