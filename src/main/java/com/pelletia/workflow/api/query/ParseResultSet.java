/*
 * Carries paging input into a query and totals back out. The caller sets rows per page, current
 * page and order; page, row and inited are only stored here. Only the three-argument constructor
 * switches pagination on. The other constructors leave pageRow 0 and usePagination false, so a
 * caller using them must turn paging on with setters.
 */
package com.pelletia.workflow.api.query;

import java.io.Serializable;

/**
 * Paging of a query: rows per page, the current page, the order, and the row and page totals that
 * the query fills in.
 */
public class ParseResultSet implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Starts at 1, so pages count from 1, not 0.
	 */
	private int curPage = 1;
	private String orderBy;
	private int page;
	private int pageRow;
	private int row;
	private boolean inited;
	private boolean usePagination;

	public ParseResultSet() {
	}

	public ParseResultSet(String orderBy) {
		this.orderBy = orderBy;
	}

	public ParseResultSet(int pageRow, int page, String orderBy) {
		this.pageRow = pageRow;
		// The page argument goes to curPage, not to the page total field of the same name.
		this.curPage = page;
		this.orderBy = orderBy;
		this.usePagination = true;
	}

	public int getCurPage() {
		return curPage;
	}

	public void setCurPage(int curPage) {
		this.curPage = curPage;
	}

	public String getOrderBy() {
		return orderBy;
	}

	public void setOrderBy(String orderBy) {
		this.orderBy = orderBy;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public int getPageRow() {
		return pageRow;
	}

	public void setPageRow(int pageRow) {
		this.pageRow = pageRow;
	}

	public int getRow() {
		return row;
	}

	public void setRow(int row) {
		this.row = row;
	}

	public boolean isInited() {
		return inited;
	}

	public void setInited(boolean inited) {
		this.inited = inited;
	}

	public boolean isUsePagination() {
		return usePagination;
	}

	public void setUsePagination(boolean usePagination) {
		this.usePagination = usePagination;
	}
}
