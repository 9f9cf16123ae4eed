/*
 * Shows a paged product list inside a sliding-menu page, loads pages over the network, and opens a
 * detail screen either for a tapped item or for a detail ID handed over by the menu. Network tasks
 * report to two SoapAction listeners. The list listener parses each result into listData and then
 * posts messages to productHandler, whose handleMessage rebuilds the adapter, ends pull-to-refresh
 * animations, shows toasts or starts the detail fetch. PAGEINDEX, productId, keyword and
 * showRefresh are shared by the refresh callbacks, the listeners and the handler, so each result
 * is read against the values in force when it arrives. The constructor runs findViews before
 * initViews because initViews wires the buttons and the list that findViews looks up.
 */
package com.jaldevex.bolimenhu.main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.jaldevex.bolimenhu.R;
import com.jaldevex.bolimenhu.adapter.ProductViewAdapter;
import com.jaldevex.bolimenhu.base.SlidingMenuPage;
import com.jaldevex.bolimenhu.main.item.DetailActivity;
import com.jaldevex.bolimenhu.main.item.ProductTypeActivity;
import com.jaldevex.bolimenhu.net.SoapAction;
import com.jaldevex.bolimenhu.task.GetProductDetailTask;
import com.jaldevex.bolimenhu.task.GetProductInfoTask;
import com.jaldevex.bolimenhu.utilty.LogUtil;
import com.jaldevex.bolimenhu.utilty.RYDebug;
import com.jaldevex.bolimenhu.utilty.RYUtility;
import com.jaldevex.bolimenhu.widget.pushlistview.PullToRefreshView;
import com.jaldevex.bolimenhu.widget.slidemenu.SlidingMenu;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductView extends SlidingMenuPage implements View.OnClickListener,
        PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

    private Button btn_right;
    private Button btn_left;

    private Button btn_log;

    private PullToRefreshView mPullToRefreshView;

    private ListView pushGridView;

    /**
     * Category id sent with every list request; it stays null until changeMessage or a menu
     * mapping sets it, and it is passed on as is.
     */
    private String productId;

    /*
     * 数据类型
     */
    private final String REQUEST_TYPE = "product";

    /*
     * 主页分页索引
     */
    private int PAGEINDEX = 0;
    private final int p = 0;

    /*
     * 显示的数据结构
     */
    private JSONArray listData;

    private String productBroadcastKey = "productType";

    /*
     * 类型列表
     */
    private ArrayList<String> imgUrlList;

    /**
     * Replaced by a new adapter on each UPDATE_DATA or LOAD_NODATA; the scroll listener is
     * attached only after UPDATE_DATA, so its notifyDataSetChanged call always has an adapter.
     */
    ProductViewAdapter viewAdapter;

    /**
     * Scroll position of the list, restored after each adapter swap so that appending a page does
     * not jump back to the top.
     */
    Parcelable state;

    private Handler productHandler;

    /**
     * Message codes for productHandler: HEADER and FOOTER end the matching refresh animation, and
     * the others update the list, report an empty page, start the first request or start a detail
     * fetch.
     */
    private final int HEADER = 100;

    private final int FOOTER = 101;

    private final int UPDATE_DATA = 102;

    private final int LOAD_NOMORE = 103;

    private final int LOAD_NODATA = 104;

    private final int DO_REQUEST = 105;

    private final int GOTO_DETAIL = 106;

    /**
     * True while the latest request is a pull-up for the next page; it picks FOOTER or HEADER on
     * completion and decides whether a failure rolls PAGEINDEX back.
     */
    private boolean showRefresh = false;

    /**
     * Once a category has been chosen, an empty page shows the list through LOAD_NODATA instead of
     * the LOAD_NOMORE toast.
     */
    private boolean isFromType = false;

    /**
     * Sent only when non-empty; DO_REQUEST sets it to "0", and changeMessage sets it from the
     * intent, possibly to null.
     */
    private String keyword = "";

    private String mediaType = "0";

    public ProductView(SlidingMenu menu) {
        super(menu);
        findViews();
        initViews();

        // Resets "select" in the "type_click" preferences to 0 every time the page is built;
        // commit writes synchronously.
        SharedPreferences sps = menu.getContext().getSharedPreferences("type_click", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sps.edit();
        editor.putInt("select", 0);
        editor.commit();
    }

    @Override
    public void changeMessage(Intent intent) {

        super.changeMessage(intent);

        // The id becomes productId, so later pull-down and pull-up requests stay in the chosen
        // category; a missing keyword extra gives null, which loadPageData treats as no keyword.
        productId = intent.getStringExtra("productID");
        keyword = intent.getStringExtra("keyword");
        changeForChoiceType(intent.getStringExtra("productTitle"), productId);
    }

    /**
     * 选择分类进行的操作
     * 
     * @param title
     * @param typeId
     */
    private void changeForChoiceType(String title, String typeId) {

        // Starting again at page 0 makes parseProductResult replace listData instead of appending
        // to it.
        PAGEINDEX = 0;

        btn_log.setText(title);
        loadPageData(typeId, PAGEINDEX, keyword);
        // 表示是用type进行的分类
        isFromType = true;
    }

    /*
     * 获取定位产品详情信息============================================================
     */
    private void doGetProductDetailData(int detailID, String detailType) {

        // The result goes to getProductDetailListener, which parses it and starts DetailActivity.
        GetProductDetailTask getproductDetailTask = new GetProductDetailTask(menu.getContext(),
                getProductDetailListener);
        getproductDetailTask.setProductDetailID(detailID);
        getproductDetailTask.setType(detailType);
        getproductDetailTask.execute(new String[] {
            ""
        });
    }

    /*
     * 私有方法
     */
    private void loadPageData(String siteId, int data_page, String keyWord) {

        GetProductInfoTask getProductInfoTask = new GetProductInfoTask(menu.getContext(), getListListener);
        getProductInfoTask.setId(siteId);
        getProductInfoTask.setType(REQUEST_TYPE);
        getProductInfoTask.setPageindex(data_page);
        // A null or empty keyword leaves setKeyWord uncalled, so the request goes out without one.
        if (keyWord != null && !keyWord.equals("")) {
            getProductInfoTask.setKeyWord(keyWord);
        }
        getProductInfoTask.execute(new String[] {
            ""
        });
    }

    private void findViews() {
        View view = getPage();

        btn_left = (Button) view.findViewById(R.id.btn_base_title_left);
        btn_right = (Button) view.findViewById(R.id.btn_base_title_right);
        btn_log = (Button) view.findViewById(R.id.btn_base_title_middle);

        mPullToRefreshView = (PullToRefreshView) view.findViewById(R.id.product_pull_refresh_view);
        pushGridView = (ListView) view.findViewById(R.id.grid_product);
        RYUtility.setThemeBg(menu.getContext(), view);
    }

    private void getMappingData() {
        // An id of -1 means no jump is pending; setting it back to -1 after the request keeps the
        // same category jump from being loaded twice.
        if (menu.getMappingId() != -1) {
            PAGEINDEX = 0;
            // 跳转到的分类，之后的刷新和加载更多也用它
            productId = String.valueOf(menu.getMappingId());
            loadPageData(productId, PAGEINDEX, "");
            menu.setMappingId(-1);
        }
    }

    private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                int totalItemCount) {
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

            // 保存当前状态
            state = pushGridView.onSaveInstanceState();
            switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                break;
            }
            viewAdapter.notifyDataSetChanged();
        }
    };

    private void initViews() {

        // Passing this as the callback routes every message to this page's handleMessage.
        productHandler = new Handler(this);
        btn_left.setOnClickListener(this);
        btn_left.setBackgroundResource(R.drawable.btn_sidemenu_selector);

        btn_right.setVisibility(View.VISIBLE);
        btn_right.setText("分类");
        btn_right.setOnClickListener(this);

        btn_log.setText("全部");

        listData = new JSONArray();
        imgUrlList = new ArrayList<String>();

        // 如果没有传递定位参数，就正常获取网络数据
        if (menu.getMappingId() == -1) {
            btn_log.setText("全部");
            // Without a pending mapping, the first load runs 500 ms later through DO_REQUEST
            // rather than at once.
            productHandler.sendEmptyMessageDelayed(DO_REQUEST, 500);
        } else {
            // With a pending mapping, its category loads now and the title shows the mapping's
            // list title.
            getMappingData();
            btn_log.setText(menu.getMapping_listTitle());
        }

        // 设置组件
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);

        pushGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                position *= 2; // a row shows items 2p and 2p+1; a tap beside them opens its first

                Intent intent = new Intent(menu.getContext(), DetailActivity.class);

                try {
                    // imgUrlList is shared with the detail-jump path and is cleared before each use.
                    // Empty image URLs are skipped.
                    imgUrlList.clear();
                    // Example: tapping row 3 reads listData item 6. If a field is missing, the
                    // JSONException is printed and no activity starts.
                    JSONArray array = listData.getJSONObject(position).getJSONObject("content")
                            .getJSONArray("imageurl");

                    for (int i = 0; i < array.length(); i++) {
                        if (array.getString(i) != null && !"".equals(array.getString(i))) {
                            imgUrlList.add(array.getString(i));
                        }
                    }
                    LogUtil.d("Product result", listData.toString());

                    intent.putExtra("comment", listData.getJSONObject(position)
                            .getJSONObject("content").getString("comment"));
                    intent.putExtra("share", listData.getJSONObject(position).getJSONObject("content")
                            .getString("share"));
                    intent.putExtra("title", listData.getJSONObject(position).getString("title"));
                    intent.putExtra("content", listData.getJSONObject(position).getString("subtitle"));
                    intent.putExtra("collection", listData.getJSONObject(position)
                            .getJSONObject("content").getString("collection"));
                    intent.putExtra("imageurl", imgUrlList);
                    intent.putExtra("detailtype", "product");
                    intent.putExtra("subjectID", listData.getJSONObject(position).getInt("id"));

                    menu.getContext().startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

        // Takes an initial snapshot so the first UPDATE_DATA has a state to restore.
        state = pushGridView.onSaveInstanceState();
    }

    @Override
    protected View initPage() {
        return LayoutInflater.from(menu.getContext()).inflate(R.layout.product_layout, null);
    }

    @Override
    public void onClick(View v) {

        Intent intent;
        switch (v.getId()) {
        case R.id.btn_base_title_left:

            // The left title button toggles the sliding menu.
            if (menu.isMenuShown()) {
                menu.hideMenu();
            } else {
                menu.showMenu();
            }
            break;
        case R.id.btn_base_title_right:

            intent = new Intent(menu.getContext(), ProductTypeActivity.class);
            intent.putExtra("type", "product");
            ((MainActivity) (menu.getContext())).startActivityForResult(intent, MainActivity.PRODUCTMESSAGE_REQUEST);
            break;
        default:
            break;
        }
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {

        // Posting defers the request to the view's queue, after the refresh callback has returned.
        mPullToRefreshView.post(new Runnable() {

            @Override
            public void run() {
                showRefresh = true;
                // Example: with pages 0 and 1 shown, a pull-up sets PAGEINDEX to 2, and if that
                // request fails, onError sets it back to 1.
                PAGEINDEX++;
                loadPageData(productId, PAGEINDEX, keyword);
            }
        });
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {

        mPullToRefreshView.post(new Runnable() {

            @Override
            public void run() {
                // Page 0 with showRefresh false makes the result replace listData and finish
                // through HEADER.
                PAGEINDEX = 0;
                showRefresh = false;
                loadPageData(productId, PAGEINDEX, keyword);
            }
        });
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
        case HEADER:

            mPullToRefreshView.onHeaderRefreshComplete();
            break;
        case FOOTER:

            mPullToRefreshView.onFooterRefreshComplete();
            break;

        case UPDATE_DATA:

            // A fresh adapter is built over the whole listData for every page, then the saved
            // state puts the list back where the user left it.
            viewAdapter = null;
            viewAdapter = new ProductViewAdapter(menu.getContext(), listData, "product");
            pushGridView.setAdapter(viewAdapter);
            pushGridView.onRestoreInstanceState(state);
            pushGridView.setOnScrollListener(onScrollListener);
            break;
        case LOAD_NOMORE:

            Toast.makeText(menu.getContext(), "没有更多数据", Toast.LENGTH_SHORT).show();
            break;
        case LOAD_NODATA:

            // On page 0 listData was cleared before the parse, so a category without products
            // shows an empty list here.
            viewAdapter = new ProductViewAdapter(menu.getContext(), listData, "product");
            pushGridView.setAdapter(viewAdapter);
            break;
        case DO_REQUEST:

            // "0" also stays in use for later refreshes until changeMessage replaces it.
            keyword = "0";
            loadPageData(productId, PAGEINDEX, keyword);
            break;

        case GOTO_DETAIL:

            // -2 marks "no detail jump pending"; clearing it keeps later list results from
            // fetching the same detail again.
            doGetProductDetailData(menu.getMapping_detailID(), "product");
            menu.setMapping_detailID(-2);
            break;
        default:
            break;
        }
        return super.handleMessage(msg);
    }

    private SoapAction.ActionListener<String> getListListener = new SoapAction.ActionListener<String>() {
        @Override
        public void onError(String strMsg) {
            // A failure still ends the animation that matches the kind of request.
            RYDebug.d("Product onError", strMsg + "");

            if (showRefresh) {

                // the next pull-up asks for the failed page again
                PAGEINDEX--;
                productHandler.sendEmptyMessage(FOOTER);
            } else {

                productHandler.sendEmptyMessage(HEADER);
            }
        }

        @Override
        public void onSucceed(String result) {

            LogUtil.d("Product result", result);
            // Parsing runs first, so UPDATE_DATA and any GOTO_DETAIL are queued before the HEADER
            // or FOOTER message and are handled in that order.
            parseProductResult(result);

            if (showRefresh) {

                productHandler.sendEmptyMessage(FOOTER);
            } else {

                productHandler.sendEmptyMessage(HEADER);
            }
        }
    };

    /**
     * 解析并加载GridView的数据
     * 
     * @param value
     */
    private void parseProductResult(String value) {

        try {

            JSONObject data = new JSONObject(value);
            JSONArray products = data.getJSONArray("list");
            // Page 0 replaces the list and later pages append; example: page 0 with 10 items, then
            // page 1 with 10, leaves 20 in listData.
            if (PAGEINDEX == 0) {
                listData = null;
                listData = new JSONArray();
            }
            for (int i = 0; i < products.length(); i++) {
                try {

                    listData.put(products.get(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // isNull(0) is also true for an empty array, so a page with no items goes to
            // LOAD_NODATA or LOAD_NOMORE.
            if (!products.isNull(0)) {
                productHandler.sendEmptyMessage(UPDATE_DATA);
            } else {

                if (isFromType) {

                    productHandler.sendEmptyMessage(LOAD_NODATA);
                } else {
                    productHandler.sendEmptyMessage(LOAD_NOMORE);
                }
            }

            // Every list result checks for a detail ID handed over by the menu and, if there is
            // one, posts the detail fetch.
            if (menu.getMapping_detailID() != -2) {
                productHandler.sendEmptyMessage(GOTO_DETAIL);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private SoapAction.ActionListener<String> getProductDetailListener = new SoapAction.ActionListener<String>() {
        @Override
        public void onError(String strMsg) {
            RYDebug.d("Product_Detail onError", strMsg + "");
        }

        @Override
        public void onSucceed(String result) {

            LogUtil.d("Product_Detail result", result);
            parseProductDetailResult(result);
        }
    };

    /**
     * 解析产品详情并跳转到详情页
     * 
     * @param value
     */
    private void parseProductDetailResult(String value) {

        try {

            JSONObject data = new JSONObject(value);

            Intent intent = new Intent(menu.getContext(), DetailActivity.class);

            // imgUrlList is also used by the tap path, so it is cleared before it is filled.
            imgUrlList.clear();
            JSONArray imagesArray = data.getJSONArray("imageurl");

            if (imagesArray != null) {
                for (int i = 0; i < imagesArray.length(); i++) {
                    if (imagesArray.getString(i) != null
                            && !"".equals(imagesArray.getString(i))) {
                        imgUrlList.add(imagesArray.getString(i));
                    }
                }
            }

            // The detail response uses comment_num, share_num and collect_num for the same extras
            // that a tap fills from the list item's content, and it also adds mediatype.
            intent.putExtra("comment", data.getString("comment_num"));
            intent.putExtra("share", data.getString("share_num"));
            intent.putExtra("title", data.getString("title"));
            intent.putExtra("content", data.getString("content"));
            intent.putExtra("collection", data.getString("collect_num"));
            intent.putExtra("imageurl", imgUrlList);
            intent.putExtra("detailtype", "product");
            intent.putExtra("mediatype", data.getString("media_type"));
            intent.putExtra("subjectID", data.getInt("id"));

            menu.getContext().startActivity(intent);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
