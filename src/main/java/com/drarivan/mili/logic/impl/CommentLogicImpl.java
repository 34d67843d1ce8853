/*
 * Fetches pages of goods comments and posts new comments through the comment HTTP adapter, turning
 * each outcome into a coded message sent through the base class. Listing succeeds as 90000001 with
 * GoodsCommentVo items and fails as 90000002 with a String. Adding succeeds as 90000003 with one
 * GoodsCommentVo and fails as 90000004. A failure reply uses the server's respmessage, and a
 * Volley error with a server reply uses an operation-specific string. A Volley error without a
 * reply, or a synchronous exception, uses the network-error string. The context from onCreated and
 * the adapter from setCommentHttpAdapter must both be set before either call.
 */
package com.drarivan.mili.logic.impl;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.idea.xbox.framework.core.logic.BaseLogic;
import com.drarivan.mili.R;
import com.drarivan.mili.http.ICommentHttpAdapter;
import com.drarivan.mili.logic.ICommentLogic;
import com.drarivan.mili.model.net.response.GoodsCommentDetailResponse;
import com.drarivan.mili.model.net.response.GoodsCommentListResponse;
import com.drarivan.mili.model.net.response.ResponseGoodsComment;
import com.drarivan.mili.model.vo.GoodsCommentVo;

import java.util.ArrayList;
import java.util.List;

public class CommentLogicImpl extends BaseLogic implements ICommentLogic {
    private Context mContext;
    private ICommentHttpAdapter commentHttpAdapter;

    @Override
    public void onCreated(Context context) {
        mContext = context;
    }

    /**
     * goods_id and page are passed to the adapter unchanged; this class does no range checking on
     * either.
     */
    @Override
    public void getGoodsCommentList(int goods_id, int page) {
        try {
            commentHttpAdapter.getGoodsCommentList(goods_id, page, new Response.Listener<GoodsCommentListResponse>() {
                @Override
                public void onResponse(GoodsCommentListResponse response) {
                    if (!response.isSuccessed()) {
                        getGoodsCommentsFailed(response.getRespmessage());
                    } else {
                        getGoodsCommentsSuccess(response);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // networkResponse is null only when Volley got no reply at all, so that case
                    // falls back to the generic network message.
                    if (error.networkResponse != null) {
                        getGoodsCommentsFailed(mContext.getString(R.string.toast_get_goods_comments_fail));
                    } else {
                        getGoodsCommentsFailed(mContext.getString(R.string.toast_network_error));
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            getGoodsCommentsFailed(mContext.getString(R.string.toast_network_error));
        }
    }

    /**
     * Each item becomes a GoodsCommentVo in reply order; an empty page is still sent as 90000001
     * with an empty list.
     */
    private void getGoodsCommentsSuccess(GoodsCommentListResponse response) {
        List<ResponseGoodsComment> items = response.getRespbody();
        ArrayList<GoodsCommentVo> voItems = new ArrayList<GoodsCommentVo>();
        for (ResponseGoodsComment item : items) {
            GoodsCommentVo voItem = new GoodsCommentVo(item);
            voItems.add(voItem);
        }
        sendMessage(90000001, voItems);
    }

    private void getGoodsCommentsFailed(String msg) {
        sendMessage(90000002, msg);
    }

    /**
     * The success message carries the comment from the reply body, not the vo passed in.
     */
    @Override
    public void addGoodsComment(GoodsCommentVo vo) {
        try {
            commentHttpAdapter.addGoodsComment(vo, new Response.Listener<GoodsCommentDetailResponse>() {
                @Override
                public void onResponse(GoodsCommentDetailResponse response) {
                    if (!response.isSuccessed()) {
                        addGoodsCommentFailed(response.getRespmessage());
                    } else {
                        addGoodsCommentSuccess(response);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (error.networkResponse != null) {
                        addGoodsCommentFailed(mContext.getString(R.string.toast_add_goods_comment_fail));
                    } else {
                        addGoodsCommentFailed(mContext.getString(R.string.toast_network_error));
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            addGoodsCommentFailed(mContext.getString(R.string.toast_network_error));
        }
    }

    /**
     * Wraps the returned ResponseGoodsComment in a new GoodsCommentVo, so listeners receive the
     * same type that was passed to addGoodsComment.
     */
    private void addGoodsCommentSuccess(GoodsCommentDetailResponse response) {
        ResponseGoodsComment item = response.getRespbody();
        GoodsCommentVo vo = new GoodsCommentVo(item);
        sendMessage(90000003, vo);
    }

    private void addGoodsCommentFailed(String msg) {
        sendMessage(90000004, msg);
    }

    public ICommentHttpAdapter getCommentHttpAdapter() {
        return commentHttpAdapter;
    }

    /**
     * The field is assigned nowhere else in this class, so this must run before either request
     * method.
     */
    public void setCommentHttpAdapter(ICommentHttpAdapter commentHttpAdapter) {
        this.commentHttpAdapter = commentHttpAdapter;
    }
}
