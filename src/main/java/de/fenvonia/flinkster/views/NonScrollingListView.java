/*
 * Lays out a collection of items as ordinary child views of this LinearLayout, one view per item
 * from the ItemViewBuilder. Separators can be inserted between items, and each item can get a top
 * margin. setViewBuilder must be called before addItems, and the item click listener must be set
 * before addItems for the item views to be clickable. Clicks are mapped back to items through a
 * parallel array that records the child index of each item view as it is added.
 */
package de.fenvonia.flinkster.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.seltetec.core.logging.TraceLog;

import de.fenvonia.multicity.R;

import java.util.Collection;

/**
 * A list view that does not have its own scrolling, to be used in a scrollview parent.
 */
@Deprecated
public class NonScrollingListView extends LinearLayout {

	public interface OnItemClickListener {
		public void onItemClicked(View view, Object item);
	}
	
	public interface ItemViewBuilder {
		public View createView(Object item);
	}

	/**
	 * When true, a view inflated from separatorLayout is added before every item except the first.
	 */
	public boolean addSeparators = true;

	/**
	 * Top margin in pixels given to each item view when nonzero; separators get no margin.
	 */
	public int spacing = 0;

	public int separatorLayout = R.layout.separator;
	
	ItemViewBuilder viewBuilder;
	private OnItemClickListener onItemClickListener;

	/**
	 * Parallel to itemIndices: itemIndices[i] holds the child position of itemList[i]'s view,
	 * which differs from i once separators are present.
	 */
	private Object[] itemList;
	private int[] itemIndices;

	public NonScrollingListView(Context context) {
		super(context);
	}

	public NonScrollingListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setViewBuilder(ItemViewBuilder viewBuilder) {
		this.viewBuilder = viewBuilder;
	}
	
	

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	public void clearItems() {
		TraceLog.Log("ui", "clear items");
		removeAllViews();
		itemList = null;
		itemIndices = null;
	}

	/**
	 * Views already in the layout are not removed here, only the arrays are replaced, so
	 * clearItems is the way to start over.
	 */
	public void addItems(Collection<?> items) {
		TraceLog.Log("ui", "add items");
		itemList = new Object[items.size()];
		itemIndices = new int[items.size()];
		int index = 0;
		for (Object item : items) {
			itemList[index++] = item;
		}

		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		OnClickListener onClickListener = null;
		if (onItemClickListener != null) {
			// One listener is shared by all item views: it takes the clicked view's child index
			// and searches itemIndices for it. For example, with separators the items sit at
			// children 0, 2 and 4, so a click on child 2 matches i = 1.
			onClickListener = new OnClickListener() {
				@Override
				public void onClick(View v) {
					int index = indexOfChild(v);
					for (int i = 0; i < itemList.length; i++) {
						if (itemIndices[i] == index) {
							onItemClickListener.onItemClicked(v, itemList[i]);
							break;
						}
					}
				}
			};
		}

		boolean first = true;
		for (int i = 0; i < itemList.length; i++) {
			if (!first && addSeparators) {
				View view = inflater.inflate(separatorLayout, null);
				addView(view);
			} else {
				first = false;
			}
			View view = viewBuilder.createView(itemList[i]);
			if (onClickListener != null) {
				view.setOnClickListener(onClickListener);
			}
			if (spacing != 0) {
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				lp.setMargins(0, spacing, 0, 0);
				addView(view, lp);
			} else {
				addView(view);
			}
			// Read back after adding so the stored index counts separators, giving 0, 2, 4 for
			// three items with separators.
			itemIndices[i] = indexOfChild(view);
		}
	}

}
