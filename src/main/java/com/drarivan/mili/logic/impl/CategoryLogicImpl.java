/*
 * Supplies the category list either straight from the server or from the local database, and falls
 * back to the server when the database holds nothing. Database reads run on a private
 * HandlerThread started in onCreated, so onCreated must run before getItems(false) is called. A
 * successful server fetch first saves the rows through the database adapter and then reports
 * CategoryVo items as 50000001. The database path reports under the same code, so a listener
 * cannot tell the source. An empty or failed server reply is reported as 50000002 with no payload.
 */
package com.drarivan.mili.logic.impl;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.idea.xbox.component.logger.Logger;
import com.idea.xbox.framework.core.logic.BaseLogic;
import com.drarivan.mili.db.ICategoryDbAdapter;
import com.drarivan.mili.http.ICategoryHttpAdapter;
import com.drarivan.mili.logic.ICategoryLogic;
import com.drarivan.mili.model.db.DbCategory;
import com.drarivan.mili.model.net.response.CategoryListResponse;
import com.drarivan.mili.model.net.response.ResponseCategory;
import com.drarivan.mili.model.vo.CategoryVo;

import java.util.ArrayList;

public class CategoryLogicImpl extends BaseLogic implements ICategoryLogic {
    private static final String TAG = "CategoryLogicImpl";
    /**
     * Background looper for database reads; a QUIT message stops it.
     */
    private HandlerThread mThread;
    private MessageHandler mHandler;
    private ICategoryHttpAdapter categoryHttpAdapter;
    private ICategoryDbAdapter categoryDbAdapter;

    @Override
    public void onCreated(Context context) {
        mThread = new HandlerThread("MessageLogicImpl");
        mThread.start();
        mHandler = new MessageHandler(mThread.getLooper());
    }

    @Override
    public void getItems(boolean isFromServer) {
        Logger.d(TAG, "getItems: ");
        if (isFromServer) {
            getItemsFromServer();
        } else {
            // Drops any GET_ITEMS still waiting in the queue, so several quick calls collapse into
            // one database read.
            if (mHandler.hasMessages(MessageHandler.GET_ITEMS)) {
                mHandler.removeMessages(MessageHandler.GET_ITEMS);
            }
            {
                Message msg = new Message();
                msg.what = MessageHandler.GET_ITEMS;
                mHandler.sendMessage(msg);
            }
        }
    }

    private void getItemsFromServer() {
        try {
            categoryHttpAdapter.getItems(new Response.Listener<CategoryListResponse>() {
                @Override
                public void onResponse(CategoryListResponse response) {
                    if (!response.isSuccessed()) {
                        getItemsFailed();
                    } else {
                        getItemsSuccess(response);
                    }
                }
            }, new Response.ErrorListener() {
                // Every Volley error, with or without a server reply, ends in the same empty
                // failure message; no text is passed on.
                @Override
                public void onErrorResponse(VolleyError error) {
                    getItemsFailed();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getItemsSuccess(CategoryListResponse response) {
        ArrayList<ResponseCategory> items = response.getRespbody();
        // A null or empty body counts as a failure, so neither the database nor listeners ever
        // receive an empty list from this path.
        if (items != null && items.size() > 0) {
            ArrayList<DbCategory> dbItems = new ArrayList<DbCategory>();
            for (ResponseCategory item : items) {
                DbCategory dbItem = new DbCategory(item);
                dbItems.add(dbItem);
            }
            // The rows are saved before the success message is sent, so a later getItems(false)
            // can read them from the database.
            categoryDbAdapter.saveList(dbItems);

            ArrayList<CategoryVo> voItems = new ArrayList<CategoryVo>();
            for (ResponseCategory item : items) {
                CategoryVo voItem = new CategoryVo(item);
                voItems.add(voItem);
            }
            sendMessage(50000001, voItems);
        } else {
            getItemsFailed();
        }
    }

    private void getItemsFailed() {
        sendEmptyMessage(50000002);
    }

    public ICategoryHttpAdapter getCategoryHttpAdapter() {
        return categoryHttpAdapter;
    }

    public void setCategoryHttpAdapter(ICategoryHttpAdapter categoryHttpAdapter) {
        this.categoryHttpAdapter = categoryHttpAdapter;
    }

    public ICategoryDbAdapter getCategoryDbAdapter() {
        return categoryDbAdapter;
    }

    public void setCategoryDbAdapter(ICategoryDbAdapter categoryDbAdapter) {
        this.categoryDbAdapter = categoryDbAdapter;
    }

    /**
     * Bound to mThread's looper, so handleMessage runs the database read, and any fallback server
     * request it starts, on that thread rather than on the caller's thread.
     */
    class MessageHandler extends Handler {
        public static final int QUIT = 0;
        public static final int GET_ITEMS = 1;

        public MessageHandler() {
            super();
        }

        public MessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case QUIT:
                    mThread.quit();
                    break;
                case GET_ITEMS:
                    ArrayList<DbCategory> items = categoryDbAdapter.getAll();
                    if (items != null && items.size() > 0) {
                        ArrayList<CategoryVo> voItems = new ArrayList<CategoryVo>();
                        for (DbCategory item : items) {
                            CategoryVo voItem = new CategoryVo(item);
                            voItems.add(voItem);
                        }
                        CategoryLogicImpl.this.sendMessage(50000001, voItems);
                    } else {
                        // An empty database triggers the server fetch, whose success also saves
                        // the rows, so the next local read finds them.
                        getItemsFromServer();
                    }
                    break;
            }
        }
    }

}
