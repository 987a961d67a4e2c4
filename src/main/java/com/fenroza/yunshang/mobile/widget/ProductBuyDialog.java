/*
 * Builds a purchase dialog for one product. The builder collects button labels, click listeners
 * and an optional message. create() then inflates a layout and fills in the product's name, icon
 * and unit price in gold and copper. It also wires a quantity field so the cost line is recomputed
 * whenever the quantity changes. The right-hand button first passes the current quantity text to
 * an optional save listener, then calls its own click listener with the created dialog.
 */
package com.fenroza.yunshang.mobile.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.model.InfoUserProduct;
import com.fenroza.yunshang.mobile.utils.CommonUtils;

/**
 * Only the constructors live here; all content and button wiring is supplied by Builder.create().
 */
public class ProductBuyDialog extends Dialog {
    public ProductBuyDialog(Context context) {
        super(context);
    }

    public ProductBuyDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * After create(), the view fields point at the views of the most recently created dialog.
     */
    public static class Builder {
        private Context context;
        private String message;
        private String positiveButtonText;
        private String negativeButtonText;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;
        private InfoUserProduct product;
        private TextView name;
        private TextView price;
        /**
         * Holds the quantity; its text must parse as a decimal integer, since the cost callbacks
         * pass it to Integer.parseInt.
         */
        private NumEditText numText;
        private ImageView productIcon;
        private TextView need;
        /**
         * Optional; when null, the right button only runs its click listener.
         */
        private OnSaveTextLister saveTextLister;


        /**
         * info must be non-null, because create() reads its gold, money, name and icon without any
         * check.
         */
        public Builder(Context context, InfoUserProduct info) {
            this.context = context;
            this.product=info;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setMessage(int message) {
            // Resolves a string resource id through the stored context.
            this.message = (String) context.getText(message);
            return this;
        }


        /**
         * The positive text and listener are applied to the left-hand button.
         */
        public Builder setPositiveButton(int positiveButtonText,
                DialogInterface.OnClickListener listener) {
            this.positiveButtonText = (String) context
                    .getText(positiveButtonText);
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText,
                DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        /**
         * The negative text and listener are applied to the right-hand button.
         */
        public Builder setNegativeButton(int negativeButtonText,
                DialogInterface.OnClickListener listener) {
            this.negativeButtonText = (String) context
                    .getText(negativeButtonText);
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText,
                DialogInterface.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        public ProductBuyDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final ProductBuyDialog dialog =new ProductBuyDialog(context,R.style.dialog);
                    
            // Inflated without a parent, so its size comes from the params given next: full width,
            // height wrapped to content.
            View layout = inflater.inflate(R.layout.dialog_buy, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            numText = (NumEditText) layout.findViewById(R.id.amount);
            // All three callbacks read need, which is only assigned further down; this works
            // because they fire on user input after create() has finished.
            numText.setOnNumChangedListener(new NumEditText.OnNumChangedListener() {
                
                @Override
                public void onMinusClick() {
                    
                    // Multiplies each unit price by the quantity, e.g. gold 3, money 50, quantity
                    // 2 gives "6金 100铜".
                    need.setText(product.gold*Integer.parseInt(numText.getNumString())+"金 "+product.money*Integer.parseInt(numText.getNumString())+"铜");
                }
                
                @Override
                public void onEditChange() {
                    need.setText(product.gold*Integer.parseInt(numText.getNumString())+"金 "+product.money*Integer.parseInt(numText.getNumString())+"铜");
                }
                
                @Override
                public void onAddClick() {
                    need.setText(product.gold*Integer.parseInt(numText.getNumString())+"金 "+product.money*Integer.parseInt(numText.getNumString())+"铜");
                }
            });
            name = (TextView) layout.findViewById(R.id.name);
            name.setText(product.getName());
            price = (TextView) layout.findViewById(R.id.price);
            price.setText(product.gold+"金 "+product.money+"铜");
            productIcon = (ImageView) layout.findViewById(R.id.product_icon);
            CommonUtils.getUtilInstance().displayOriginalImage(context,
                    product.getIcon(),  productIcon);
            need = (TextView) layout.findViewById(R.id.need);
            // Starts out showing the one-unit price and is replaced as soon as a quantity callback
            // fires.
            need.setText(product.gold+"金 "+product.money+"铜");
            
            // set the confirm button
            if (positiveButtonText != null) {
                ((TextView) layout.findViewById(R.id.btn_dialog_left))
                        .setText(positiveButtonText);
                // With text but no listener, the button shows its label and clicking it does
                // nothing.
                if (positiveButtonClickListener != null) {
                    ((TextView) layout.findViewById(R.id.btn_dialog_left))
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    // The dialog is not dismissed here; the listener receives it
                                    // and must dismiss it itself if needed.
                                    positiveButtonClickListener.onClick(dialog,
                                            DialogInterface.BUTTON_POSITIVE);
                                }
                            });
                }
            } else {
                // Without text, the button is removed from the layout entirely.
                layout.findViewById(R.id.btn_dialog_left).setVisibility(View.GONE);
            }
            // set the cancel button
            if (negativeButtonText != null) {
                ((TextView) layout.findViewById(R.id.btn_dialog_right))
                        .setText(negativeButtonText);
                if (negativeButtonClickListener != null) {
                    ((TextView) layout.findViewById(R.id.btn_dialog_right))
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    // The quantity text is handed over before the negative
                                    // listener runs, so it is recorded even if that listener
                                    // dismisses the dialog.
                                    if(saveTextLister!=null){
                                        saveTextLister.onSaveText(numText.getNumString());
                                    }
                                    negativeButtonClickListener.onClick(dialog,
                                            DialogInterface.BUTTON_NEGATIVE);
                                }
                            });
                }
            } else {
                // Without text, the right-hand button is removed from the layout as well.
                layout.findViewById(R.id.btn_dialog_right).setVisibility(View.GONE);
            }
            // set the content message
            if (message != null) {
                ((TextView) layout.findViewById(R.id.tv_dialog_msg))
                        .setText(message);
            }
            // The dialog is returned without being shown; the caller must call show().
            dialog.setContentView(layout);
            return dialog;
        }
        /**
         * Can be called after create(), because the listener is read only when the right button is
         * clicked.
         */
        public void setOnSaveTextLister(OnSaveTextLister saveTextLister){
            this.saveTextLister=saveTextLister;
        }
        
        /**
         * Receives the quantity text exactly as typed, not parsed into a number.
         */
        public interface OnSaveTextLister{
            public void onSaveText(String text);
        }
    }
}
