/*
 * A FrameLayout that stacks three children: the menu column (title bar above a scrolling item
 * list), a thin shadow strip, and the body container on top. showMenu and hideMenu move only the
 * body and shadow sideways by translation; the menu itself never moves. The item list is rebuilt
 * from the MenuAdapter whenever the adapter, item colours or dividers change. While the menu is
 * open, touches on the uncovered body are intercepted and close the menu on release. The mapping
 * fields are only stored for callers.
 */
package com.jaldevex.bolimenhu.widget.slidemenu;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.jaldevex.bolimenhu.R;

/**
 * 侧滑菜单：左边是菜单（标题栏 slidemenu_title_layout 下按 MenuAdapter 的组和项排列），上面盖着主体视图。
 * showMenu 把主体滑向右边露出菜单，hideMenu 滑回；点菜单项触发该项并收起菜单，菜单打开时点主体也会收起。
 * 另外记着从首页跳到某栏目时要定位的分类和详情（mappingId 为 -1、mapping_detailID 为 -2 表示没有）。
 */
public class SlidingMenu extends FrameLayout {

	/**
	 * Milliseconds, used for both body and shadow so they move together.
	 */
	private static final int SLIDE_DURATION = 250;

	private final View titleView;
	private final Button contactButton;
	private final Button searchButton;
	private final LinearLayout menuView;
	private final LinearLayout itemList;
	private final View shadow;
	/**
	 * The shadow strip width in pixels. It is also the offset that keeps the strip just left of
	 * the body.
	 */
	private final int shadowWidth;
	private final FrameLayout body;

	private MenuAdapter adapter;
	private boolean menuShown;
	private int itemNormalColorRes = R.color.sliding_menu_item_release;
	private int itemPressedColorRes = R.color.sliding_menu_item_down;
	private int dividerRes;
	private int dividerHeight;

	/**
	 * The four mapping fields are held only for callers through getters and setters. Nothing in
	 * this class reads them.
	 */
	private int mappingId = -1;
	private String mapping_listTitle = "";
	private int mapping_detailID = -2;
	private String mapping_detailTitle = "";

	public SlidingMenu(Context context) {
		super(context);
		menuView = new LinearLayout(context);
		menuView.setOrientation(LinearLayout.VERTICAL);
		// Inflating with the parent but without attaching gives the title view LinearLayout params
		// from its XML. setTitleHeight later relies on those params.
		titleView = LayoutInflater.from(context).inflate(R.layout.slidemenu_title_layout, menuView, false);
		contactButton = (Button) titleView.findViewById(R.id.btn_sidemenu_title_contact_us);
		searchButton = (Button) titleView.findViewById(R.id.btn_sidemenu_title_search);
		menuView.addView(titleView);
		ScrollView scroll = new ScrollView(context);
		itemList = new LinearLayout(context);
		itemList.setOrientation(LinearLayout.VERTICAL);
		scroll.addView(itemList, new ScrollView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Height 0 with weight 1 makes the scroll view fill whatever space remains below the title
		// bar.
		menuView.addView(scroll, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		addView(menuView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		// Converts 8dp to pixels and rounds. For example, density 2.0 gives 16.5, which becomes
		// 16.
		shadowWidth = (int) (8 * getResources().getDisplayMetrics().density + 0.5f);
		shadow = new View(context);
		// Starts one strip-width left of the edge, off screen, so it sits against the body's left
		// edge while the body is at 0.
		shadow.setTranslationX(-shadowWidth);
		addView(shadow, new LayoutParams(shadowWidth, LayoutParams.MATCH_PARENT));

		body = new FrameLayout(context);
		// 主体接住自己没处理的触摸，不让它落到下面的菜单上
		body.setClickable(true);
		// Added last, so the body draws above the menu and the shadow.
		addView(body, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Set before super measures, so the menu child is measured at three quarters of the
		// offered width.
		menuView.getLayoutParams().width = menuWidth(MeasureSpec.getSize(widthMeasureSpec));
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/** 菜单占宽度的四分之三，右边留出主体的一条 */
	private int menuWidth(int width) {
		// Multiplies before dividing to keep integer precision. For example, 1080 gives 3240 / 4 =
		// 810.
		return width * 3 / 4;
	}

	public void setAdapter(MenuAdapter adapter) {
		this.adapter = adapter;
		buildMenu();
	}

	void onAdapterChanged(MenuAdapter changed) {
		if (changed == adapter) {
			buildMenu();
		}
	}

	/**
	 * Each rebuild discards all item views and asks the adapter for new ones. Each group gets its
	 * title view, then its items with dividers only between items, never before the first one.
	 * With the default dividerHeight of 0, dividers take no space.
	 */
	private void buildMenu() {
		itemList.removeAllViews();
		if (adapter == null) {
			return;
		}
		for (int group : adapter.groups()) {
			itemList.addView(adapter.getGroupView(group, itemList));
			boolean first = true;
			for (final SlidingMenuItem item : adapter.items(group)) {
				if (!first) {
					View divider = new View(getContext());
					if (dividerRes != 0) {
						divider.setBackgroundResource(dividerRes);
					}
					itemList.addView(divider, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dividerHeight));
				}
				first = false;
				View itemView = adapter.getItemView(item, itemList);
				// A new StateListDrawable is built for every item view.
				itemView.setBackgroundDrawable(itemBackground());
				itemView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						trigger(item);
					}
				});
				itemList.addView(itemView);
			}
		}
	}

	private StateListDrawable itemBackground() {
		StateListDrawable background = new StateListDrawable();
		background.addState(new int[] { android.R.attr.state_pressed },
				new ColorDrawable(getResources().getColor(itemPressedColorRes)));
		// The empty state set matches every state, and StateListDrawable uses the first match. It
		// must therefore be added after the pressed state, or the pressed colour never shows.
		background.addState(new int[0], new ColorDrawable(getResources().getColor(itemNormalColorRes)));
		return background;
	}

	private void trigger(SlidingMenuItem item) {
		// The adapter returns true to keep the menu open. This path assumes an adapter is set; it
		// is reached only from views built from one, or from triggerItem, which checks first.
		if (!adapter.onItemTrigger(item)) {
			hideMenu();
		}
	}

	/** 触发某组里编号为 id 的菜单项，如同点了它 */
	public void triggerItem(int group, int id) {
		// Does nothing when there is no adapter or no item with this group and id.
		SlidingMenuItem item = adapter == null ? null : adapter.findItem(group, id);
		if (item != null) {
			trigger(item);
		}
	}

	/** 把消息交给某组里编号为 id 的菜单项 */
	public void sendMessageItem(int group, int id, Intent message) {
		SlidingMenuItem item = adapter == null ? null : adapter.findItem(group, id);
		if (item != null) {
			adapter.sendMessage(item, message);
		}
	}

	/** 换上主体视图 */
	public void setBodyView(View view) {
		// The body's translation is not reset. If the menu is open, the new view stays slid out.
		body.removeAllViews();
		body.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void showMenu() {
		menuShown = true;
		// Uses the current width. Before the first layout getWidth() is 0, so the body does not
		// move even though menuShown becomes true.
		slideBodyTo(menuWidth(getWidth()));
	}

	public void hideMenu() {
		menuShown = false;
		slideBodyTo(0);
	}

	public boolean isMenuShown() {
		return menuShown;
	}

	private void slideBodyTo(int x) {
		// The animations start from the current translation, so a call made mid-slide redirects
		// the motion.
		body.animate().translationX(x).setDuration(SLIDE_DURATION);
		shadow.animate().translationX(x - shadowWidth).setDuration(SLIDE_DURATION);
	}

	/** 菜单打开时，按在露出的主体上就收起菜单 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// menuShown changes at once, not when the animation ends. The test compares against the
		// body's current translation, so touches left of it still reach the menu items. Once a
		// DOWN is intercepted, the rest of that gesture goes to onTouchEvent.
		return menuShown && ev.getX() >= body.getTranslationX();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// While closed, falls back to default FrameLayout handling.
		if (!menuShown) {
			return super.onTouchEvent(event);
		}
		// Closes only on release, and consumes every event, so the body's children see nothing of
		// the gesture.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			hideMenu();
		}
		return true;
	}

	/** 菜单项的背景色：平时和按下时 */
	public void setMenuItemBackground(int normalColorRes, int pressedColorRes) {
		itemNormalColorRes = normalColorRes;
		itemPressedColorRes = pressedColorRes;
		// Colours are read only while building, so the list must be rebuilt for the change to
		// show.
		buildMenu();
	}

	/** 菜单标题栏的高度（像素） */
	public void setTitleHeight(int height) {
		// Height in pixels. This relies on the params set when the title was inflated.
		ViewGroup.LayoutParams params = titleView.getLayoutParams();
		params.height = height;
		titleView.setLayoutParams(params);
	}

	/** 主体左边阴影的图 */
	public void setShadowRes(int resId) {
		// The resource is drawn as the background of the shadowWidth-wide strip.
		shadow.setBackgroundResource(resId);
	}

	/** 菜单项之间分隔线的图 */
	public void setMenuDivider(int resId) {
		dividerRes = resId;
		buildMenu();
	}

	/** 菜单项之间分隔线的高度（像素） */
	public void setMenuDividerHeight(int height) {
		dividerHeight = height;
		buildMenu();
	}

	public Button getContactButton() {
		return contactButton;
	}

	public Button getSearchButton() {
		return searchButton;
	}

	public int getMappingId() {
		return mappingId;
	}

	public void setMappingId(int mappingId) {
		this.mappingId = mappingId;
	}

	public String getMapping_listTitle() {
		return mapping_listTitle;
	}

	public void setMapping_listTitle(String mapping_listTitle) {
		this.mapping_listTitle = mapping_listTitle;
	}

	public int getMapping_detailID() {
		return mapping_detailID;
	}

	public void setMapping_detailID(int mapping_detailID) {
		this.mapping_detailID = mapping_detailID;
	}

	public void setMapping_detailTitle(String mapping_detailTitle) {
		this.mapping_detailTitle = mapping_detailTitle;
	}
}
