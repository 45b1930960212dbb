/*
 * Models a list of posts. Each entry holds author details, text, a picture URL, a video URL and a
 * type, plus three nested lists: comments, pictures and thumbs-up names. Each entry class and all
 * three nested classes implement Serializable, so a whole post with its lists can be serialized as
 * one object graph. That works only if the runtime list objects are serializable themselves, since
 * List is not. A few setters let callers change the thumbs state, comments and thumbs-up names in
 * place after the entry is filled.
 */
package com.ly.qinlala.bean;

import java.io.Serializable;
import java.util.List;

public class QChannelBean {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean implements Serializable {
            /**
             * Each of the three nested lists may be null when unset, so callers must handle a null
             * list as well as an empty one.
             */
            private List<CommentBean> comment;
            private long createTime;
            private String deail;
            private String headUrl;
            private int id;
            /**
             * The only post-level field with a setter, so a caller can change it in place without
             * rebuilding the entry; every other post field stays as first filled.
             */
            private int isThumbs;
            private String nickName;
            private String organizationName;
            private List<PicListBean> picList;
            /**
             * picUrl, picList and videoUrl sit side by side; nothing in this class says which of
             * them is filled for a given type.
             */
            private String picUrl;
            private List<ThumbsUpNamesBean> thumbsUpNames;
            private String tiltle;
            /**
             * An int with no meaning assigned in this class; it reads 0 when unset.
             */
            private int type;
            private int userId;
            private String videoUrl;

            public List<CommentBean> getComment() {
                return comment;
            }

            public long getCreateTime() {
                return createTime;
            }

            public String getDeail() {
                return deail;
            }

            public String getHeadUrl() {
                return headUrl;
            }

            public int getId() {
                return id;
            }

            public int getIsThumbs() {
                return isThumbs;
            }

            public void setIsThumbs(int isThumbs) {
                this.isThumbs = isThumbs;
            }

            public String getNickName() {
                return nickName;
            }

            public String getOrganizationName() {
                return organizationName;
            }

            public List<PicListBean> getPicList() {
                return picList;
            }

            public String getPicUrl() {
                return picUrl;
            }

            public List<ThumbsUpNamesBean> getThumbsUpNames() {
                return thumbsUpNames;
            }

            public String getTiltle() {
                return tiltle;
            }

            public int getType() {
                return type;
            }

            public int getUserId() {
                return userId;
            }

            public String getVideoUrl() {
                return videoUrl;
            }

            /**
             * Every field except dynamicId has a setter, so a comment can be made with new
             * CommentBean() and filled field by field, while dynamicId stays 0 unless set from
             * outside this class.
             */
            public static class CommentBean implements Serializable {
                private String deail;
                private int dynamicId;
                /**
                 * A String, unlike dynamicId and the other ids in this file, which are ints;
                 * compare it with equals(), not ==.
                 */
                private String id;
                private String issueName;
                /**
                 * Also a String, and it stays null when unset.
                 */
                private String parentId;

                public String getDeail() {
                    return deail;
                }

                public void setDeail(String deail) {
                    this.deail = deail;
                }

                public int getDynamicId() {
                    return dynamicId;
                }

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public String getIssueName() {
                    return issueName;
                }

                public void setIssueName(String issueName) {
                    this.issueName = issueName;
                }

                public String getParentId() {
                    return parentId;
                }

                public void setParentId(String parentId) {
                    this.parentId = parentId;
                }
            }

            /**
             * Structurally the same as the PicListBean classes in MaterialDetailsBean and
             * SchoolHdBean, but a separate type that also implements Serializable.
             */
            public static class PicListBean implements Serializable {
                private String productUrl;

                public String getProductUrl() {
                    return productUrl;
                }
            }

            /**
             * Fully mutable through its setters, so a name can be added to or changed in
             * thumbsUpNames locally.
             */
            public static class ThumbsUpNamesBean implements Serializable {
                private int id;
                private String userName;

                public int getId() {
                    return id;
                }

                public void setId(int id) {
                    this.id = id;
                }

                public String getUserName() {
                    return userName;
                }

                public void setUserName(String userName) {
                    this.userName = userName;
                }
            }
        }
    }
}
