/*
 * Holds a total comment count and a TechnicianAppraise list. The list has a getter and setter; the
 * count has only a getter.
 */
package com.dravelor.xiaqihui.okhttp.model;

import com.dravelor.xiaqihui.model.TechnicianAppraise;

import java.util.List;

/**
 * 工人评论列表
 */
public class TechnicianAppraiseListReturn extends RootReturn {

	/**
	 * 评论总数量
	 */
	private int counts;
	
	/**
	 * 评论
	 */
	private List<TechnicianAppraise> worker_comment_list;

	public List<TechnicianAppraise> getWorker_comment_list() {
		return worker_comment_list;
	}

	public void setWorker_comment_list(
			List<TechnicianAppraise> worker_comment_list) {
		this.worker_comment_list = worker_comment_list;
	}

	/**
	 * 评论总数量
	 * @return
	 */
	public int getCounts() {
		// Returned as stored; nothing here checks it against the list's size.
		return counts;
	}
	
	
}
