/*
 * Holds one page of content types with a message, a string status code and a page number. Its list
 * holds ContentTypeEntity, which accepts both camelCase and snake_case JSON keys. The nested
 * DataListBean is a separate plain holder with a similar set of fields.
 */
package com.rallarix.robot.entity;

import java.util.List;

public class ContentTypeResponse {
	private String message;
	private String statusCode;
	private int pageNum;
	/**
	 * Typed as ContentTypeEntity rather than the nested DataListBean, so entries carry total
	 * rather than views.
	 */
	private List<ContentTypeEntity> dataList;

	public List<ContentTypeEntity> getDataList() {
		return dataList;
	}

	public String getMessage() {
		return message;
	}

	public int getPageNum() {
		return pageNum;
	}

	public String getStatusCode() {
		return statusCode;
	}

	public void setDataList(List<ContentTypeEntity> dataList) {
		this.dataList = dataList;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}

	public void setStatusCode(String statusCode) {
		this.statusCode = statusCode;
	}

	@Override
	public String toString() {
		return "ContentTypeResponse{" +
				"message='" + message + '\'' +
				", statusCode='" + statusCode + '\'' +
				", pageNum=" + pageNum +
				", dataList=" + dataList +
				'}';
	}


    /**
     * Carries a content type's id, name and logo plus a views count in place of total. It has no
     * alternate JSON names, so under Gson's default naming only camelCase keys such as typeName
     * match its fields.
     */
    public static class DataListBean {
        private int contentTypeId;
        private String typeName;
        private String typeLogo;
        private int views;

        public int getContentTypeId() {
            return contentTypeId;
        }

        public String getTypeLogo() {
            return typeLogo;
        }

        public String getTypeName() {
            return typeName;
        }

        public int getViews() {
            return views;
        }

        public void setContentTypeId(int contentTypeId) {
            this.contentTypeId = contentTypeId;
        }

        public void setTypeLogo(String typeLogo) {
            this.typeLogo = typeLogo;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }

        public void setViews(int views) {
            this.views = views;
        }
    }
}
