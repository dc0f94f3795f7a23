/*
 * Adapter for the chat bottom shortcut bar: each FunctionSettingsBody becomes an icon in the
 * AbsListView the constructor attaches it to. Icons come from makeSkinnableIcon, and their
 * selected state follows mStatus, which resetCheck sets. Clicks are ignored while intercept status
 * is on or no conversation manager exists. Otherwise each click posts message 9 to the shared
 * Handler, then either message 3 carrying an ExtensionStatus for emoji, plus and album, or hands
 * the function name to FunctionCallBack. The Handler's owner decides what those message codes
 * mean.
 */
package cn.lorrolor.chatoperator;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.DrawableRes;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.lorrolor.chatoperator.base.IChatOperatorEvent;
import cn.lorrolor.chatoperator.util.SkinnableSelectorBuilder;
import cn.lorrolor.chatuicore.NSDKMsgUtils;
import cn.lorrolor.conversation.NConversationManager;
import cn.lorrolor.funcplus.FunctionCallBack;
import cn.lorrolor.funcplus.FunctionSettingsBody;
import cn.lorrolor.utils.common.ToastUtils;
import cn.lorrolor.utils.common.XNThemeManager;

import com.lorrolor.xnchatui.R;

import java.util.ArrayList;
import java.util.List;

public class ExtensionShortcut extends BaseAdapter implements IChatOperatorEvent, View.OnClickListener
{
	/**
	 * setData copies the elements in, so later changes to the caller's list do not show here.
	 */
	private final    List<FunctionSettingsBody> mData = new ArrayList<>();
	private Context                             mContext;
	private AbsListView                         mRoot;
	/**
	 * While true, onClick ignores every tap.
	 */
	private boolean                             mInterceptStatus;
	/**
	 * Null until resetCheck runs; equals against null is false, so no emoji or album icon is
	 * selected before then.
	 */
	private IChatOperatorEvent.ExtensionStatus  mStatus;
	private Handler                             mExtensionHandler;
	/**
	 * The show and hide runnables both check mRoot before toggling its visibility.
	 */
	private Runnable                            mShow = new Runnable()
	{
		@Override
		public void run()
		{
			if (mRoot != null)
			{
				mRoot.setVisibility(View.VISIBLE);
			}
		}
	};
	private Runnable mHide = new Runnable()
	{
		@Override
		public void run()
		{
			if (mRoot != null)
			{
				mRoot.setVisibility(View.GONE);
			}
		}
	};

	public ExtensionShortcut(Context context, AbsListView root, Handler handler)
	{
		mContext = context;
		mRoot = root;
		mExtensionHandler = handler;
		// root must be non-null, and attaching here makes the view query this adapter while mData
		// is still empty.
		mRoot.setAdapter(this);
	}

	@Override
	public void onInterceptStatusChanged(boolean intercept)
	{
		mInterceptStatus = intercept;
	}

	/**
	 * clear runs before addAll, so a null list throws only after the old items are gone.
	 */
	public void setData(List<FunctionSettingsBody> data)
	{
		mData.clear();
		mData.addAll(data);
		notifyDataSetChanged();
	}

	public void resetCheck(IChatOperatorEvent.ExtensionStatus newStatus)
	{
		mStatus = newStatus;
		notifyDataSetChanged();
	}

	private void toggleExtensionStatusWithInput(IChatOperatorEvent.ExtensionStatus status)
	{
		// Code 3, with the status as the message object.
		mExtensionHandler.sendMessage(Message.obtain(mExtensionHandler, 3, status));
	}

	private void changeExtension(IChatOperatorEvent.ExtensionStatus status)
	{
		// Code 4, with the status as the message object.
		mExtensionHandler.sendMessage(Message.obtain(mExtensionHandler, 4, status));
	}

	/**
	 * Five known style resources map to selector drawables built from separate normal, pressed and
	 * selected images. For example, the emoji style uses the emoji-normal image for normal and
	 * pressed and the emoji-selected image for selected. Any other non-zero id is loaded through
	 * XNThemeManager. An id of 0 gives null, which clears the icon.
	 */
	private Drawable makeSkinnableIcon(@DrawableRes int drawableRes)
	{
		return (drawableRes == R.drawable.nt_new_chat_album_style ? SkinnableSelectorBuilder.normal(R.drawable.nt_chat_btn_album_selected)
				.pressed(
				R.drawable.nt_chat_btn_album_selected)
				.selected(R.drawable.nt_chat_btn_album_none)
				.build() :
				(drawableRes == R.drawable.nt_new_chat_camera_style  ? SkinnableSelectorBuilder.normal(R.drawable.nt_chat_btn_camera_selected)
						.pressed(R.drawable.nt_chat_btn_camera_none)
						.selected(R.drawable.nt_chat_btn_camera_none)
						.build() :
						(drawableRes == R.drawable.nt_new_chat_emoji_style   ? SkinnableSelectorBuilder.normal(R.drawable.nt_chat_shortcut_emoji_normal)
								.pressed(R.drawable.nt_chat_shortcut_emoji_normal)
								.selected(R.drawable.nt_chat_shortcut_emoji_selected)
								.build() :
								(drawableRes == R.drawable.nt_new_chat_video_style   ? SkinnableSelectorBuilder.normal(R.drawable.nt_chat_btn_video_selected)
										.pressed(R.drawable.nt_chat_btn_video_none)
										.selected(R.drawable.nt_chat_btn_video_none)
										.build() :
										(drawableRes == R.drawable.nt_new_chat_evaluate_style   ?
												SkinnableSelectorBuilder.normal(R.drawable.nt_chat_btn_evaluate_selected)
														.pressed(R.drawable.nt_chat_btn_evaluate_press)
														.selected(R.drawable.nt_chat_btn_evaluate_none)
														.build() :
												(drawableRes != 0 ? XNThemeManager.getDrawable(drawableRes) : null)
										)))));
	}

	private void updateSelectionByStatus(int position, ImageView view, FunctionSettingsBody functionSettingsBody)
	{
		// The tag and listener are set first so that onClick can read the body from the view.
		view.setTag(functionSettingsBody);
		view.setOnClickListener(this);
		view.setImageDrawable(makeSkinnableIcon(functionSettingsBody.functionIcon));
		// Emoji is checked before album and album before evaluation. Items matching none of them
		// keep their current selected state.
		if (isEmoji(position))
		{
			view.setSelected(ExtensionStatus.EMOJI.equals(mStatus));
		}
		else if (isAlbum(position))
		{
			view.setSelected(ExtensionStatus.ALBUM.equals(mStatus));
		}
		else if (isEvaluation(position))
		{
			// An evaluation item that is not clickable is drawn in its selected image.
			view.setClickable(functionSettingsBody.isClickable);
			view.setSelected(!functionSettingsBody.isClickable);
		}
	}

	private boolean isEmoji(int position)
	{
		return getItem(position).functionName.equals(mContext.getResources().getString(R.string.xn_function_emoji));
	}

	private boolean isAlbum(int position)
	{
		// While the conversation is queuing this returns false, so the album icon is not
		// highlighted from mStatus.
		NConversationManager currenctConversationManager = NSDKMsgUtils.getInstance().getConversationManager();
		return getItem(position).functionName.equals(mContext.getResources().getString(R.string.xn_function_album)) &&
				currenctConversationManager != null &&
				!currenctConversationManager.isQueuing;
	}

	private boolean isEvaluation(int position)
	{
		return getItem(position).functionName.equals(mContext.getResources().getString(R.string.xn_function_evaluate));
	}

	@Override
	public int getCount()
	{
		return mData.size();
	}

	@Override
	public FunctionSettingsBody getItem(int position)
	{
		return mData.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder;
		// Recycled rows reuse the ImageView stored in the ViewHolder tag instead of calling
		// findViewById again.
		if (convertView == null)
		{
			convertView = View.inflate(parent.getContext(), R.layout.nt_item_chat_bottom_grid, null);
			viewHolder = new ViewHolder();
			viewHolder.iv = (ImageView) convertView.findViewById(R.id.iv_item_shortcut);
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		updateSelectionByStatus(position, viewHolder.iv, getItem(position));
		return convertView;
	}

	@Override
	public void onClick(View v)
	{
		NConversationManager currenctConversationManager = NSDKMsgUtils.getInstance().getConversationManager();
		if (currenctConversationManager != null && !mInterceptStatus)
		{
			// Code 9 is sent for every click that passes the guard, before the item is examined.
			mExtensionHandler.sendEmptyMessage(9);
			FunctionSettingsBody functionSettingsBody = (FunctionSettingsBody) v.getTag();
			if (functionSettingsBody.functionName.equals(mContext.getResources().getString(R.string.xn_function_emoji)))
			{
				toggleExtensionStatusWithInput(ExtensionStatus.EMOJI);
			}
			else if (functionSettingsBody.functionName.equals(mContext.getResources().getString(R.string.xn_function_plus)))
			{
				toggleExtensionStatusWithInput(ExtensionStatus.PLUS);
			}
			else if (functionSettingsBody.functionName.equals(mContext.getResources().getString(R.string.xn_function_album)))
			{
				// While queuing, album opens only when waiterType is 3. Any other value shows the
				// queuing toast and returns without sending a status.
				if (currenctConversationManager.isQueuing)
				{
					if (NSDKMsgUtils.getInstance().getConversationManager().waiterType != 3)
					{
						ToastUtils.getInstance()
						          .showToast(
								          mContext, mContext.getResources()
								                            .getString(R.string.xn_queuing_toast));
						return;
					}
				}
				toggleExtensionStatusWithInput(ExtensionStatus.ALBUM);
			}

			else if (functionSettingsBody.functionName.equals(mContext.getResources().getString(R.string.xn_function_evaluate)))
			{
				FunctionCallBack.getInstance().lorrolorCallBack(mContext, functionSettingsBody.functionName);
				// Refreshes the rows so the evaluation icon's clickable and selected state is
				// redrawn after the callback.
				notifyDataSetChanged();
			}
			else
			{
				FunctionCallBack.getInstance().lorrolorCallBack(mContext, functionSettingsBody.functionName);
			}
		}
	}

	/**
	 * Caches the icon view for each recycled row.
	 */
	static class ViewHolder
	{
		ImageView iv;
	}
}
