/*
 * Supplies list rows that pair a price string from money_item with a coin text from coin_item at
 * the same index. Every size is a fraction of the screenH and screenW pixel values passed in. Rows
 * are inflated from a layout found by name at runtime, and their child views are cached in a
 * Holder stored in the view tag, so recycled rows skip the lookups. One price value gets a single
 * styled text spanning the row; every other value gets three cells: price, "=", coin.
 */
package com.obvania.efunfunpaysdk;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ObvaNiaAdapter_new extends BaseAdapter {
	
	private String[] coin_item;
	private Context context;
	private String[] money_item;
	private int orientation; 
	private int screenH;
	private int screenW;
	
	public int getScreenH() {
		return screenH;
	}

	/**
	 * Only rows bound after the change use the new value; rows already on screen keep their old
	 * sizes until they are bound again.
	 */
	public void setScreenH(int screenH) {
		this.screenH = screenH;
	}

	public int getScreenW() {
		return screenW;
	}

	public void setScreenW(int screenW) {
		this.screenW = screenW;
	}

	public ObvaNiaAdapter_new(Context context,  String[] coin_item, String[] money_item, int screenH, int screenW) {
		
		this.context = context;
		this.coin_item = coin_item;
		this.money_item = money_item;

		this.screenH = screenH;
		this.screenW = screenW;
		
	}

	@Override
	public int getCount() {
		// The row count comes only from coin_item, so money_item must hold at least as many
		// entries.
		return coin_item.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not array content.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// A view is inflated only when none is being recycled; the layout and ids are resolved by
		// name in the host package.
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context); 			
			convertView = inflater.inflate(context.getResources().getIdentifier("velrito_googlepay_item", "layout", context.getPackageName()), parent, false);
			holder = new Holder();

			holder.rootLayout = convertView.findViewById(context.getResources().getIdentifier("eff_google_item_root", "id", context.getPackageName()));
			holder.moneyText = convertView.findViewById(context.getResources().getIdentifier("eff_google_item_money", "id", context.getPackageName()));
			holder.equalText = convertView.findViewById(context.getResources().getIdentifier("eff_google_item_equal", "id", context.getPackageName()));
			holder.coinText = convertView.findViewById(context.getResources().getIdentifier("eff_google_item_coin", "id", context.getPackageName()));
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
  
		// For this price the price and coin cells shrink to zero size, and equalText alone shows
		// the combined text.
		if(money_item[position].equals("USD 8.99")){		
			
				// Single text spanning the whole row, with the price and the coin text in different sizes
				setViewLayoutParams(holder.rootLayout, screenW*96 / 100, screenH*15 / 100);
				setViewLayoutParams(holder.moneyText, 0, 0);
				setViewLayoutParams(holder.equalText, screenW*96 / 100, screenH*15/100);
				setViewLayoutParams(holder.coinText, 0, 0);
				
				// Turns a literal backslash-n in the coin text into a real line break.
				String s = money_item[position] + "=" + coin_item[position].replace("\\n", "\n");
		        SpannableString msp = new SpannableString(s);  
		        // The first 19 characters get the larger size; with the 9-character "USD 8.99="
		        // prefix, that reaches 10 characters into the coin text. For example, a screenH of
		        // 1920 gives 76 px. The string must be at least 19 characters long.
		        msp.setSpan(new AbsoluteSizeSpan((int)(0.04f * screenH)), 0, 19,                  
		                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);  
		        msp.setSpan(new AbsoluteSizeSpan((int)(0.02f * screenH)), 19, s.length(),                  
		                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		        holder.equalText.setText(msp);
		        
		}else {

				// Cell widths are 40%, 10% and 40% of screenW inside a root 96% wide. For a
				// screenW of 1080 that is 432 + 108 + 432 = 972 of 1036 px.
				setViewLayoutParams(holder.rootLayout, screenW * 96 / 100, screenH * 1 / 10);
				setViewLayoutParams(holder.moneyText, screenW * 40 / 100, screenH * 1 / 10);
				setViewLayoutParams(holder.equalText, screenW * 1/10, screenH * 1 / 10);
				setViewLayoutParams(holder.coinText, screenW * 40/100, screenH * 1/10);
				
				holder.moneyText.setText(money_item[position]);
				holder.equalText.setText("=");				
				holder.coinText.setText(coin_item[position]);
				// Sizes are raw pixels scaled by screenH. For a screenH of 1920, "=" is 115 px and
				// the other two texts are 67 px.
				holder.equalText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 0.06f*screenH);
				holder.moneyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 0.035f*screenH);
				holder.coinText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 0.035f*screenH);
		} 
			
		return convertView;
	}

	class Holder {
		public LinearLayout rootLayout;
		public TextView moneyText;
		public TextView equalText;
		public TextView coinText;
	}

	/**
	 * Edits the view's existing layout params in place, so the view must already carry params, as
	 * its inflated child views do.
	 */
	protected void setViewLayoutParams(View view, int width, int height) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		params.height = height;
		params.width = width;
		view.setLayoutParams(params);
	}
}
