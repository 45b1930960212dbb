/*
 * Plain data holder for a nested record: a top-level object with code, desc, result and attach,
 * where result is a ResultBean that holds one TProductBean and three lists of IntroduceVideoBean,
 * PicListBean and NormBean. Every member is a private field paired with a getter that returns the
 * stored value as is and a setter that assigns it without checks, so nothing here validates,
 * copies or derives data. The nested types are static, so each can be created on its own without
 * an outer instance, and data moves only through these accessors.
 */
package com.ly.qinlala.bean;

import java.util.List;

/**
 * Top-level holder whose four fields are all reference types, so each stays null until its setter
 * is called.
 */
public class MarkerDetBean {

    /**
     * code is a String, so comparing it with another value needs equals rather than ==, which
     * checks identity.
     */
    private String code;
    private String desc;
    /**
     * Null until setResult is called, so code that reads nested fields through getResult must
     * check for null first.
     */
    private ResultBean result;
    /**
     * Declared as Object, so any value or null fits here, and callers must check the runtime type
     * before casting.
     */
    private Object attach;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public Object getAttach() {
        return attach;
    }

    public void setAttach(Object attach) {
        this.attach = attach;
    }

    /**
     * Static nested type holding the detail fields: int fields read as 0 when never set, while
     * String, list and TProductBean fields read as null.
     */
    public static class ResultBean {

        private String shopNmae;
        /**
         * The field name begins with an uppercase M, but the accessors are getMonthlySales and
         * setMonthlySales. Under JavaBeans naming both map to the property monthlySales, so code
         * that reads the field by its own name sees MonthlySales instead.
         */
        private int MonthlySales;
        private String label;
        /**
         * Same split as MonthlySales: the field is TeacherIntro, while the bean property derived
         * from getTeacherIntro is teacherIntro.
         */
        private String TeacherIntro;
        private String headUrl;
        /**
         * theRegistrationNumber and MonthlySales are ints, so they cap at 2147483647 and default
         * to 0.
         */
        private int theRegistrationNumber;
        /**
         * The field is tProduct, but the accessors are getTProduct and setTProduct. JavaBeans
         * decapitalization leaves a name whose first two letters are uppercase unchanged, so the
         * property is TProduct, not tProduct.
         */
        private TProductBean tProduct;
        /**
         * The field IntroduceVideo starts with an uppercase letter, while its accessors map to the
         * property introduceVideo.
         */
        private List<IntroduceVideoBean> IntroduceVideo;
        /**
         * picList and norm may be null or empty, and the getters below do not substitute an empty
         * list for null.
         */
        private List<PicListBean> picList;
        private List<NormBean> norm;

        public String getShopNmae() {
            return shopNmae;
        }

        public void setShopNmae(String shopNmae) {
            this.shopNmae = shopNmae;
        }

        public int getMonthlySales() {
            return MonthlySales;
        }

        public void setMonthlySales(int MonthlySales) {
            this.MonthlySales = MonthlySales;
        }

        public TProductBean getTProduct() {
            return tProduct;
        }

        public void setTProduct(TProductBean tProduct) {
            this.tProduct = tProduct;
        }

        public String getHeadUrl() {
            return headUrl;
        }

        public void setHeadUrl(String headUrl) {
            this.headUrl = headUrl;
        }

        public String getTeacherIntro() {
            return TeacherIntro;
        }

        public void setTeacherIntro(String TeacherIntro) {
            this.TeacherIntro = TeacherIntro;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public int getTheRegistrationNumber() {
            return theRegistrationNumber;
        }

        public void setTheRegistrationNumber(int theRegistrationNumber) {
            this.theRegistrationNumber = theRegistrationNumber;
        }

        /**
         * Returns the stored list reference itself, so adding or removing elements through the
         * result changes this bean's list; returns null when never set.
         */
        public List<IntroduceVideoBean> getIntroduceVideo() {
            return IntroduceVideo;
        }

        public void setIntroduceVideo(List<IntroduceVideoBean> IntroduceVideo) {
            this.IntroduceVideo = IntroduceVideo;
        }

        public List<PicListBean> getPicList() {
            return picList;
        }

        public void setPicList(List<PicListBean> picList) {
            this.picList = picList;
        }

        public List<NormBean> getNorm() {
            return norm;
        }

        public void setNorm(List<NormBean> norm) {
            this.norm = norm;
        }

        /**
         * One entry of the norm list; proId is a plain int, and nothing here ties it to any
         * TProductBean id.
         */
        public static class NormBean {
            private int id;
            private int proId;
            private String proNorm;
            /**
             * Kept as a plain int; the class gives its values no meaning and accepts any int.
             */
            private int isDelete;
            /**
             * Declared as long rather than int, so values past 2147483647 fit without overflow.
             */
            private long createTime;
            private int normNum;
            /**
             * normPrice and costAmount are binary doubles, so arithmetic on them is approximate;
             * for example, 0.1 + 0.2 gives 0.30000000000000004.
             */
            private double normPrice;
            private double costAmount;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public int getProId() {
                return proId;
            }

            public void setProId(int proId) {
                this.proId = proId;
            }

            public String getProNorm() {
                return proNorm;
            }

            public void setProNorm(String proNorm) {
                this.proNorm = proNorm;
            }

            public int getIsDelete() {
                return isDelete;
            }

            public void setIsDelete(int isDelete) {
                this.isDelete = isDelete;
            }

            public long getCreateTime() {
                return createTime;
            }

            public void setCreateTime(long createTime) {
                this.createTime = createTime;
            }

            public int getNormNum() {
                return normNum;
            }

            public void setNormNum(int normNum) {
                this.normNum = normNum;
            }

            public double getNormPrice() {
                return normPrice;
            }

            public void setNormPrice(double normPrice) {
                this.normPrice = normPrice;
            }

            public double getCostAmount() {
                return costAmount;
            }

            public void setCostAmount(double costAmount) {
                this.costAmount = costAmount;
            }
        }

        /**
         * Has exactly the same seven fields and accessors as IntroduceVideoBean, yet the two share
         * no supertype, so a PicListBean cannot be passed where an IntroduceVideoBean is expected,
         * or the other way round.
         */
        public static class PicListBean {

            private int id;
            private int productId;
            private String productUrl;
            private int productType;
            /**
             * courseName and minute are typed Object, so they may hold any value or null, while
             * the int fields beside them read 0 when unset.
             */
            private Object courseName;
            private int isDelete;
            private Object minute;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public int getProductId() {
                return productId;
            }

            public void setProductId(int productId) {
                this.productId = productId;
            }

            /**
             * Returns productUrl exactly as stored; no format check is made on set or get.
             */
            public String getProductUrl() {
                return productUrl;
            }

            public void setProductUrl(String productUrl) {
                this.productUrl = productUrl;
            }

            public int getProductType() {
                return productType;
            }

            public void setProductType(int productType) {
                this.productType = productType;
            }

            public Object getCourseName() {
                return courseName;
            }

            public void setCourseName(Object courseName) {
                this.courseName = courseName;
            }

            public int getIsDelete() {
                return isDelete;
            }

            public void setIsDelete(int isDelete) {
                this.isDelete = isDelete;
            }

            public Object getMinute() {
                return minute;
            }

            public void setMinute(Object minute) {
                this.minute = minute;
            }
        }

        /**
         * Element type of the IntroduceVideo list; its field layout mirrors PicListBean, so a
         * change to one type's fields does not carry over to the other.
         */
        public static class IntroduceVideoBean {

            private int id;
            private int productId;
            private String productUrl;
            private int productType;
            private Object courseName;
            private int isDelete;
            private Object minute;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public int getProductId() {
                return productId;
            }

            public void setProductId(int productId) {
                this.productId = productId;
            }

            public String getProductUrl() {
                return productUrl;
            }

            public void setProductUrl(String productUrl) {
                this.productUrl = productUrl;
            }

            public int getProductType() {
                return productType;
            }

            public void setProductType(int productType) {
                this.productType = productType;
            }

            public Object getCourseName() {
                return courseName;
            }

            public void setCourseName(Object courseName) {
                this.courseName = courseName;
            }

            public int getIsDelete() {
                return isDelete;
            }

            public void setIsDelete(int isDelete) {
                this.isDelete = isDelete;
            }

            public Object getMinute() {
                return minute;
            }

            public void setMinute(Object minute) {
                this.minute = minute;
            }
        }

        /**
         * Largest nested type, returned by ResultBean.getTProduct, mixing int flags, long times,
         * double prices, String text and Object fields.
         */
        public static class TProductBean {

            private int id;
            private String productDeail;
            /**
             * oldPrice, newPrice and costAmount are independent doubles, and nothing here relates
             * them, so no ordering or difference between them is enforced.
             */
            private double oldPrice;
            private double newPrice;
            private double costAmount;
            private int createUserId;
            private int isProduct;
            /**
             * createTime, activityTime and activityOverTime are longs with no check that one comes
             * before another, and each setter accepts any value, including a negative one.
             */
            private long createTime;
            private int isDelete;
            private int isCharge;
            private int productNumber;
            private String levelonetype;
            /**
             * productType here is a String, while PicListBean and IntroduceVideoBean declare
             * productType as int, so values cannot be moved between them without conversion.
             */
            private String productType;
            private String brand;
            /**
             * prodectIshasNorm is an int, not a boolean, so any int is accepted, and it is kept
             * apart from whether the norm list in ResultBean is empty or null.
             */
            private int prodectIshasNorm;
            private String productName;
            private int isPassTheAudit;
            /**
             * passNoMsg, productLightspot, cityCode and userType are typed Object and may hold any
             * value or null.
             */
            private Object passNoMsg;
            private String teachingDetails;
            private long activityTime;
            private String activityAddr;
            private long activityOverTime;
            private Object productLightspot;
            private Object cityCode;
            private String generalSpecifications;
            private Object userType;
            /**
             * Declared last but given the first getter and setter pair below; member order has no
             * effect on behaviour.
             */
            private int creditsExchange;

            public int getCreditsExchange() {
                return creditsExchange;
            }

            public void setCreditsExchange(int creditsExchange) {
                this.creditsExchange = creditsExchange;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getProductDeail() {
                return productDeail;
            }

            public void setProductDeail(String productDeail) {
                this.productDeail = productDeail;
            }

            public double getOldPrice() {
                return oldPrice;
            }

            public void setOldPrice(double oldPrice) {
                this.oldPrice = oldPrice;
            }

            public double getNewPrice() {
                return newPrice;
            }

            public void setNewPrice(double newPrice) {
                this.newPrice = newPrice;
            }

            public double getCostAmount() {
                return costAmount;
            }

            public void setCostAmount(double costAmount) {
                this.costAmount = costAmount;
            }

            public int getCreateUserId() {
                return createUserId;
            }

            public void setCreateUserId(int createUserId) {
                this.createUserId = createUserId;
            }

            public int getIsProduct() {
                return isProduct;
            }

            public void setIsProduct(int isProduct) {
                this.isProduct = isProduct;
            }

            public long getCreateTime() {
                return createTime;
            }

            public void setCreateTime(long createTime) {
                this.createTime = createTime;
            }

            public int getIsDelete() {
                return isDelete;
            }

            public void setIsDelete(int isDelete) {
                this.isDelete = isDelete;
            }

            public int getIsCharge() {
                return isCharge;
            }

            public void setIsCharge(int isCharge) {
                this.isCharge = isCharge;
            }

            public int getProductNumber() {
                return productNumber;
            }

            public void setProductNumber(int productNumber) {
                this.productNumber = productNumber;
            }

            public String getLevelonetype() {
                return levelonetype;
            }

            public void setLevelonetype(String levelonetype) {
                this.levelonetype = levelonetype;
            }

            public String getProductType() {
                return productType;
            }

            public void setProductType(String productType) {
                this.productType = productType;
            }

            public String getBrand() {
                return brand;
            }

            public void setBrand(String brand) {
                this.brand = brand;
            }

            public int getProdectIshasNorm() {
                return prodectIshasNorm;
            }

            public void setProdectIshasNorm(int prodectIshasNorm) {
                this.prodectIshasNorm = prodectIshasNorm;
            }

            public String getProductName() {
                return productName;
            }

            public void setProductName(String productName) {
                this.productName = productName;
            }

            public int getIsPassTheAudit() {
                return isPassTheAudit;
            }

            public void setIsPassTheAudit(int isPassTheAudit) {
                this.isPassTheAudit = isPassTheAudit;
            }

            public Object getPassNoMsg() {
                return passNoMsg;
            }

            public void setPassNoMsg(Object passNoMsg) {
                this.passNoMsg = passNoMsg;
            }

            public String getTeachingDetails() {
                return teachingDetails;
            }

            public void setTeachingDetails(String teachingDetails) {
                this.teachingDetails = teachingDetails;
            }

            public long getActivityTime() {
                return activityTime;
            }

            public void setActivityTime(long activityTime) {
                this.activityTime = activityTime;
            }

            public String getActivityAddr() {
                return activityAddr;
            }

            public void setActivityAddr(String activityAddr) {
                this.activityAddr = activityAddr;
            }

            public long getActivityOverTime() {
                return activityOverTime;
            }

            public void setActivityOverTime(long activityOverTime) {
                this.activityOverTime = activityOverTime;
            }

            public Object getProductLightspot() {
                return productLightspot;
            }

            public void setProductLightspot(Object productLightspot) {
                this.productLightspot = productLightspot;
            }

            public Object getCityCode() {
                return cityCode;
            }

            public void setCityCode(Object cityCode) {
                this.cityCode = cityCode;
            }

            public String getGeneralSpecifications() {
                return generalSpecifications;
            }

            public void setGeneralSpecifications(String generalSpecifications) {
                this.generalSpecifications = generalSpecifications;
            }

            public Object getUserType() {
                return userType;
            }

            public void setUserType(Object userType) {
                this.userType = userType;
            }
        }
    }


}
