/*
 * Binds MyAddress items from BaseListAdapter's mList into rows and switches by mode. In select
 * mode it hides the manage controls and ticks the address whose id equals the selected one. In
 * manage mode it wires set-default and delete. Both actions call the server and, only on success,
 * change mList, redraw, and go through onAddressChanged. onAddressChanged messages
 * SelectDeliveryAddressActivity once until setDataChanged(false) clears the flag, and tells the
 * listener about every change. A failed request leaves the list as it was.
 */
package com.iflytek.elpmobile.pocket.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.elpmobile.pocket.R;
import com.iflytek.elpmobile.pocket.ui.base.adapter.BaseListAdapter;
import com.iflytek.elpmobile.pocket.core.ManagerRegistry;
import com.iflytek.elpmobile.pocket.payment.ApiRequests;
import com.iflytek.elpmobile.pocket.payment.BaseRequest2;
import com.iflytek.elpmobile.pocket.ui.edit.address.MyAddressEditActivity;
import com.iflytek.elpmobile.pocket.ui.edit.address.SelectDeliveryAddressActivity;
import com.iflytek.elpmobile.pocket.ui.model.DeliveryInfo;
import com.iflytek.elpmobile.pocket.ui.model.MyAddress;
import com.iflytek.elpmobile.pocket.ui.utils.PocketUiUtils;

/**
 * Delivery addresses: receiver, mobile and full address, with an edit button.
 * Manage mode (MyDeliveryAddressActivity) adds "set as default" and "delete", done on the
 * server; select mode (SelectDeliveryAddressActivity) marks the selected address instead.
 * The context must be an Activity.
 */
public class MyAddressAdapter extends BaseListAdapter<MyAddress> {

    /**
     * Called only after the server reports success and the list has been redrawn.
     */
    public interface OnAddressUpdatedListener {
        /** An address was deleted or made the default. */
        void onAddressUpdated(MyAddress deliveryInfo);
    }

    /**
     * Fixed at construction; it decides which controls getView shows on each row.
     */
    private final boolean isSelectMode;
    /**
     * May be null, in which case no row is ticked.
     */
    private final DeliveryInfo mSelectedInfo;
    private OnAddressUpdatedListener mOnAddressUpdatedListener;
    /** Whether the list was changed here since setDataChanged(false). */
    private boolean isDataChanged = false;

    public MyAddressAdapter(Context context) {
        // Manage mode with no selected address.
        this(context, false, null);
    }

    public MyAddressAdapter(Context context, boolean selectMode, DeliveryInfo selectedInfo) {
        super(context);
        isSelectMode = selectMode;
        mSelectedInfo = selectedInfo;
    }

    public void setOnAddressUpdatedListener(OnAddressUpdatedListener listener) {
        mOnAddressUpdatedListener = listener;
    }

    public void setDataChanged(boolean dataChanged) {
        isDataChanged = dataChanged;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Each inflated row keeps its ViewHolder in its tag for reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_pocket_my_address, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final MyAddress address = getItem(position);
        holder.receiverText.setText(address.getReceiver());
        holder.mobileText.setText(address.getMobile());
        holder.addressText.setText(PocketUiUtils.formatFullAddress(address));
        // isDefaultX drives both this tag and the selected state of the set-default control below.
        holder.defaultTagText.setVisibility(address.isDefaultX() ? View.VISIBLE : View.GONE);
        // Edit is offered in both modes, and the cast needs mContext to be an Activity.
        holder.editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyAddressEditActivity.startEdit((Activity) mContext, address);
            }
        });

        if (isSelectMode) {
            holder.manageLayout.setVisibility(View.GONE);
            // Matched by id rather than by object, because the selection is a DeliveryInfo and the
            // row holds a MyAddress.
            boolean selected = mSelectedInfo != null && TextUtils.equals(mSelectedInfo.getId(), address.getId());
            // INVISIBLE rather than GONE keeps the tick's space, so ticked and unticked rows line
            // up.
            holder.selectedImage.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        } else {
            holder.selectedImage.setVisibility(View.GONE);
            holder.manageLayout.setVisibility(View.VISIBLE);
            // The selected state marks the current default. Tapping the default again sends no
            // request.
            holder.setDefaultText.setSelected(address.isDefaultX());
            holder.setDefaultText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!address.isDefaultX()) {
                        setDefault(address);
                    }
                }
            });
            // Listeners are replaced on each bind, so a recycled row acts on the address it now
            // shows.
            holder.deleteText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    delete(address);
                }
            });
        }
        return convertView;
    }

    /**
     * After success, every item in mList is set to not-default except this very object, compared
     * by reference, so exactly one default remains. For example, with A the default, tapping B
     * makes A false and B true.
     */
    private void setDefault(final MyAddress address) {
        ApiRequests.setDefaultAddress((Activity) mContext, address.getId(), new BaseRequest2.ResultListener() {
            @Override
            public void onRequestSuccess(BaseRequest2 request, String data) {
                for (MyAddress item : mList) {
                    // Reference comparison works because address is the object getItem took from
                    // mList.
                    item.setDefaultX(item == address);
                }
                notifyDataSetChanged();
                onAddressChanged(address);
            }

            @Override
            public void onRequestFailure(BaseRequest2 request, int errorCode, String errorMessage) {
            }
        });
    }

    /**
     * Removes the address from mList only after the server succeeds, so a failed request keeps the
     * row.
     */
    private void delete(final MyAddress address) {
        ApiRequests.deleteAddress((Activity) mContext, address.getId(), new BaseRequest2.ResultListener() {
            @Override
            public void onRequestSuccess(BaseRequest2 request, String data) {
                mList.remove(address);
                notifyDataSetChanged();
                onAddressChanged(address);
            }

            @Override
            public void onRequestFailure(BaseRequest2 request, int errorCode, String errorMessage) {
            }
        });
    }

    private void onAddressChanged(MyAddress address) {
        // Only the first change since setDataChanged(false) sends the message. Deleting two
        // addresses in a row sends one message but calls the listener twice.
        if (!isDataChanged) {
            isDataChanged = true;
            // The address picker reloads its list when it comes back (what 20019).
            Message msg = Message.obtain();
            msg.what = 20019;
            ManagerRegistry.getInstance().getActivityManager2().sendMessageByClass(SelectDeliveryAddressActivity.class, msg);
        }
        // The listener hears every change, even when no message was sent.
        if (mOnAddressUpdatedListener != null) {
            mOnAddressUpdatedListener.onAddressUpdated(address);
        }
    }

    private static class ViewHolder {
        TextView receiverText;
        TextView mobileText;
        TextView addressText;
        TextView defaultTagText;
        TextView editText;
        ImageView selectedImage;
        View manageLayout;
        TextView setDefaultText;
        TextView deleteText;

        ViewHolder(View view) {
            receiverText = (TextView) view.findViewById(R.id.txt_address_receiver);
            mobileText = (TextView) view.findViewById(R.id.txt_address_mobile);
            addressText = (TextView) view.findViewById(R.id.txt_address_detail);
            defaultTagText = (TextView) view.findViewById(R.id.txt_address_default_tag);
            editText = (TextView) view.findViewById(R.id.txt_address_edit);
            selectedImage = (ImageView) view.findViewById(R.id.img_address_selected);
            manageLayout = view.findViewById(R.id.ll_address_manage);
            setDefaultText = (TextView) view.findViewById(R.id.txt_address_set_default);
            deleteText = (TextView) view.findViewById(R.id.txt_address_delete);
        }
    }
}
