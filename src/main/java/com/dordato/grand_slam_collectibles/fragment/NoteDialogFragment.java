/*
 * Asks for an optional order note before checkout and then starts the checkout flow. onCreateView
 * reads the arguments that choose between a cart checkout and a single-product checkout. Skip
 * passes a null note and Continue passes the typed text. When the mobile SDK flag is on, both
 * paths go to MyAddressesActivity, first through CustomerLoginActivity if no customer is signed
 * in. Otherwise they go to CheckoutActivity. Any activity result then dismisses the dialog, and a
 * successful login result also updates MainActivity's login label.
 */
package com.dordato.grand_slam_collectibles.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dordato.grand_slam_collectibles.CheckoutActivity;
import com.dordato.grand_slam_collectibles.MainActivity;
import com.dordato.grand_slam_collectibles.MyAddressesActivity;
import com.dordato.grand_slam_collectibles.MyApplication;
import com.dordato.grand_slam_collectibles.R;
import com.dordato.grand_slam_collectibles.business.SharedPreferenceManager;
import com.dordato.grand_slam_collectibles.customer.CustomerLoginActivity;
import com.dordato.grand_slam_collectibles.utils.Common;

public class NoteDialogFragment extends DialogFragment implements TextView.OnEditorActionListener {
    View view;
    private Button btnContinue, btnSkip;
    private EditText edtNote;
    View viewSeperator;

    //--- OTHER DECLARATION ---
    TextView txtTitle;
    /**
     * Product data string from the arguments; when it is empty, neither redirect method does
     * anything.
     */
    String msProducts;
    /**
     * Decides whether the buttons call redirectToCheckout or redirectToCheckoutForSingleProduct.
     */
    boolean isFromCart;
    /**
     * Added after a colon to the product string in single-product checkout; it stays 0 when the
     * argument is absent.
     */
    int miProductQty;
    /**
     * Kept as a String and parsed with Long.parseLong in the single-product SDK path, where a
     * missing or non-numeric value throws NumberFormatException.
     */
    String mlProductId;
    private SharedPreferenceManager moSharedPreferenceManager;

    /**
     * Request code for CheckoutActivity. onActivityResult tests only 1001, but it dismisses the
     * dialog for this code too.
     */
    private final int CHECKOUT_REQUEST = 1021;

    public NoteDialogFragment() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Request a window without the title
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    // Fires whenever the textfield has an action performed
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Any exception, including a ClassCastException when the host activity does not implement
        // UserNameListener, is swallowed. The action is reported as handled either way.
        try {
            // Return input text back to activity through the implemented listener
            UserNameListener listener = (UserNameListener) getActivity();
            listener.onFinishUserDialog(edtNote.getText().toString());
        } catch (Exception e) {

        }
        return true;
    }

    // Defines the listener interface with a method passing back data result.
    public interface UserNameListener {
        void onFinishUserDialog(String user);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sizing is done in onStart because the dialog window exists by then; it fills the width
        // and wraps the height.
        getDialog().getWindow().setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        getDialog().setCanceledOnTouchOutside(false);

        getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Removes the fragment as well, so it does not outlive its dismissed dialog.
                dismiss();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // inflate with a container and no attachToRoot flag attaches the view only when that
        // container is non-null.
        view = inflater.inflate(R.layout.fragment_note_dialog, container);

        try {
            // With no arguments, this throws, and the catch leaves the defaults false, null and 0.
            isFromCart = getArguments().getBoolean("is_from_cart");
            msProducts = getArguments().getString("product_data");
            if (getArguments().containsKey("productQty"))
                miProductQty = getArguments().getInt("productQty");

            if (getArguments().containsKey("product_id"))
                mlProductId = getArguments().getString("product_id");
        } catch (Exception e) {
            e.printStackTrace();
        }

        edtNote = (EditText) view.findViewById(R.id.edtNote);
        btnSkip = (Button) view.findViewById(R.id.btnSkip);
        btnContinue = (Button) view.findViewById(R.id.btnContinue);
        txtTitle = (TextView) view.findViewById(R.id.txtTitle);
        viewSeperator = view.findViewById(R.id.viewSeparator);

        Common.setButtonTextColor(btnSkip);
        Common.setButtonTextColor(btnContinue);
        Common.setBackgroundColor(txtTitle);
        Common.setSquareBorderColor(getContext(), edtNote);
        Common.setCursorColor(getContext(), edtNote);
        Common.setLineColor(getContext(), viewSeperator);

        edtNote.setOnEditorActionListener(this);
        edtNote.requestFocus();

        btnSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Common.hideKeyBoard(getContext(), view);
                if (isFromCart) {
                    redirectToCheckout(null);
                } else {
                    redirectToCheckoutForSingleProduct(null);
                }
            }
        });
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Common.hideKeyBoard(getContext(), view);
                if (isFromCart) {
                    redirectToCheckout(edtNote.getText().toString());
                } else {
                    redirectToCheckoutForSingleProduct(edtNote.getText().toString());
                }
            }
        });

        // Created before any button can be clicked, which the redirect methods rely on.
        moSharedPreferenceManager = new SharedPreferenceManager(getActivity());

        return view;
    }

    private void redirectToCheckout(String fsNote) {
        if (!TextUtils.isEmpty(msProducts)) {

            // The flag chooses between the address-based SDK flow and CheckoutActivity.
            if (moSharedPreferenceManager.isUseMobileSdk()) {
                Intent checkoutActivityIntent = new Intent(getActivity(), MyAddressesActivity.class);
                checkoutActivityIntent.putExtra("checkoutProduct", msProducts);
                checkoutActivityIntent.putExtra("note", fsNote);
                if (MyApplication.getCustomer() == null) {
                    // Wraps the checkout intent so the login screen can launch it once the
                    // customer signs in. FLAG_CANCEL_CURRENT replaces any earlier pending intent
                    // with request code 0.
                    PendingIntent pendingIntent = PendingIntent.getActivity(getActivity(), 0, checkoutActivityIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                    Intent loginIntent = new Intent(getActivity(), CustomerLoginActivity.class);
                    loginIntent.putExtra("is_checkout_login", true);
                    loginIntent.putExtra("checkoutProduct", msProducts);
                    loginIntent.putExtra("note", fsNote);
                    loginIntent.putExtra("pending_activity_intent", pendingIntent);
                    // Request code 1001 is the one onActivityResult matches to refresh the login
                    // label.
                    startActivityForResult(loginIntent, 1001);
                } else {
                    startActivity(checkoutActivityIntent);
                }
            } else {
                Intent loIntent = new Intent(getActivity(), CheckoutActivity.class);
                loIntent.putExtra("checkoutProduct", msProducts);
                loIntent.putExtra("note", fsNote);
                startActivityForResult(loIntent, CHECKOUT_REQUEST);
            }
        }
    }

    private void redirectToCheckoutForSingleProduct(String fsNote) {
        if (!TextUtils.isEmpty(msProducts)) {
            if (moSharedPreferenceManager.isUseMobileSdk()) {
                Intent checkoutActivityIntent = new Intent(getActivity(), MyAddressesActivity.class);
                // The quantity is joined after a colon; for example, products "X" with quantity 2
                // become "X:2".
                checkoutActivityIntent.putExtra("checkoutProduct", msProducts + ":" + miProductQty);
                checkoutActivityIntent.putExtra("product_id", Long.parseLong(mlProductId));
                checkoutActivityIntent.putExtra("note", fsNote);
                if (MyApplication.getCustomer() == null) {
                    PendingIntent pendingIntent = PendingIntent.getActivity(getActivity(), 0, checkoutActivityIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                    Intent loginIntent = new Intent(getActivity(), CustomerLoginActivity.class);
                    loginIntent.putExtra("checkoutProduct", msProducts + ":" + miProductQty);
                    loginIntent.putExtra("product_id", Long.parseLong(mlProductId));
                    loginIntent.putExtra("is_checkout_login", true);
                    loginIntent.putExtra("note", fsNote);
                    loginIntent.putExtra("pending_activity_intent", pendingIntent);
                    startActivityForResult(loginIntent, 1001);
                } else {
                    startActivity(checkoutActivityIntent);
                }
            } else {
                Intent loIntent = new Intent(getActivity(), CheckoutActivity.class);
                // Unlike the SDK path, this intent carries no product_id.
                loIntent.putExtra("checkoutProduct", msProducts + ":" + miProductQty);
                loIntent.putExtra("note", fsNote);
                startActivityForResult(loIntent, CHECKOUT_REQUEST);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, final int resultCode, Intent fiIntent) {
        super.onActivityResult(requestCode, resultCode, fiIntent);

        // Only a successful login result changes the label, to login or logout depending on
        // whether a customer is now stored.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            if (MyApplication.getCustomer() == null)
                ((MainActivity) getActivity()).moTvLogin.setText(getResources().getString(R.string.login));
            else
                ((MainActivity) getActivity()).moTvLogin.setText(getResources().getString(R.string.logout));
        }

        // Runs for every request code and result, including cancellations, so returning here
        // always closes the dialog.
        dismiss();
    }
}
