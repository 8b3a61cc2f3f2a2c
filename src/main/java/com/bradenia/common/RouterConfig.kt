/*
 * Names router targets as constants, grouped by feature. Each nested class keeps its values in a
 * companion object, holding one HOST and at least one PATH. Some also hold KEY names, VALUE
 * constants and RESULT_CODE numbers. Because they are const vals, they are compile-time constants
 * and can be used as annotation arguments or in when branches.
 */
package com.bradenia.common

class RouterConfig {

    /**
     * Fields are reached as RouterConfig.Common.HOST; the nested class is never instantiated for
     * them.
     */
    class Common {

        companion object {
            const val HOST = "common"

            const val PATH_ABOUNT = "about"//关于我们
        }

    }

    class Net {
        companion object {
            const val HOST = "net"
            const val PATH_NET_URL_CONFIG = "netUrlConfig"
        }
    }

    /**
     * HOST and PATH_WEB share the string "web", so they are told apart only by their role, not
     * their text.
     */
    class Web {
        companion object {
            const val HOST = "web"
            const val PATH_WEB = "web"
        }
    }

    class Settings {
        companion object {
            const val HOST = "settings"
            const val PATH_USER = "settings_user"
        }
    }

    class User {
        companion object {
            const val HOST = "user"
            const val PATH_LOGIN = "login"

            const val PATH_REGISTER = "registerView"
            const val PATH_RETRIEVE_PWD = "retrieve_pwd"

            const val PATH_FRAGMENT_USER = "fragment_user"//用户Fragment

            const val PATH_COLLECTION = "collection"

            const val PATH_ADDRESS_MANAGER = "address_manager"//地址管理
            const val PATH_ADDRESS_EDIT = "address_edit"//添加修改地址
            /**
             * KEY_ strings name stored values. The VALUE_LOGIN_ strings below are three distinct
             * choices, so a value read under KEY_LOGIN_CONTROLLER can be matched to exactly one
             * login method.
             */
            const val KEY_ADDRESS_MODEL = "addressModel"
            const val KEY_LOGIN_ACCOUNT = "key_login_account"
            const val KEY_LOGIN_PWD = "key_login_pwd"
            const val KEY_LOGIN_CONTROLLER = "key_login_controller"
            const val VALUE_LOGIN_PWD = "login_by_pwd"
            const val VALUE_LOGIN_WEIXIN = "login_by_weixin"
            const val VALUE_LOGIN_QQ = "login_by_qq"

            const val INTERCEPTOR_LOGIN = "interceptor_login"

            /**
             * Three distinct Ints, 1000 to 1002, let a receiver tell an added, edited or deleted
             * address apart. Keep them distinct from any other result code checked in the same
             * place.
             */
            const val RESULT_CODE_ADDRESS_ADD_SUCCEED = 1000
            const val RESULT_CODE_ADDRESS_EDIT_SUCCEED = 1001
            const val RESULT_CODE_ADDRESS_DELETE_SUCCEED = 1002

            const val PATH_MEMBERS = "members"//会员
            const val PATH_MEMBERS_PAY = "members_pay"//会员支付

            const val PATH_MODIFY_NICKNAME = "modify_nickname"
            const val PATH_MODIFY_PWD = "modify_pwd"
            const val PATH_MODIFY_MOBILE = "modify_mobile"
            const val KEY_NICKNAME = "nickname"

        }
    }

    class Search {
        companion object {
            /**
             * HOST and PATH_SEARCH are both "search", so a full route repeats the word.
             */
            const val HOST = "search"

            const val PATH_SEARCH = "search"//查询输入页
            const val PATH_SEARCH_RESULT = "search_result"//查询结果页

            const val KEY_SEARCH_KEY = "searchKey"//查询关键字
            const val KEY_SEARCH_HINT = "searchHint"

            const val KEY_NEXT_STEP = "key_next_step"

            /**
             * These are compared as Ints under KEY_NEXT_STEP, so the two must stay different.
             */
            const val VALUE_NEXT_STEP_SEARCH_RESULT = 0 //搜索输入页点击搜索后进入详情页
            const val VALUE_NEXT_STEP_RETURN_INPUT_KEY = 1 //搜索详情页点击搜索框后回到搜索输入页， 点击删除按钮才返回首页
        }
    }

    class Goods {
        companion object {
            const val HOST = "goods"

            const val PATH_DETAIL = "detail"//商品详情页

            const val KEY_GOOD_ID = "goodId"
            const val KEY_RECOMMEND_LIST = "recommendList"
            const val KEY_RECOMMEND_LIST_SHOW_HEADER = "recommendList_show_header"

            /**
             * Unlike PATH_DETAIL, this path embeds its module prefix in the string. Changing HOST
             * therefore does not change it.
             */
            const val PATH_FRAGMENT_RECOMMEND_LIST = "goods.fragment_recommend_list"

        }
    }

    class Store {
        companion object {
            const val HOST = "store"

            /**
             * Carries the "store." prefix in its own text, like the fragment paths in Goods and
             * ShoppingCart.
             */
            const val PATH_FRAGMENT_DYNAMIC = "store.dynamic_fragment" //动态

            const val PATH_DYNAMIC_DETAIL_ACTIVITY = "dynamic_detail_activity" //动态详情

            /**
             * Keys for the parts of one dynamic entry: id, images, like state and count, time,
             * author name, icon and content.
             */
            const val KEY_DYNAMIC_ID = "dynamicId"
            const val KEY_IMAGE_ARR = "imageArr"
            const val KEY_HAS_LIKE = "hasLike"
            const val KEY_LIKE_NUM = "likeNum"
            const val KEY_CREATE_TIME = "createTime"
            const val KEY_NAME = "name"
            const val KEY_ICON = "icon"
            const val KEY_CONTENT = "content"


        }
    }

    class ShoppingCart {
        companion object {
            const val HOST = "shoppingCart"

            const val PATH_FRAGMENT_LIST = "shoppingCart.list_fragment"//购物车列表


        }
    }

    class Order {
        companion object {
            const val HOST = "order"
            /**
             * Holds the same "detail" text as Goods.PATH_DETAIL, so only HOST separates the two
             * pages.
             */
            const val PATH_DETAIL = "detail"//订单详情页
            /**
             * "list" here differs from CouDan's "list_activity", so the two list paths do not
             * clash even without HOST.
             */
            const val PATH_LIST = "list"//订单列表页
            const val PATH_CONFIRM_ORDER = "confirm"//订单确认页
            const val KEY_ORDER_ID = "orderId"
            const val KEY_ORDER_STATUS = "order_status"

        }
    }


    class CouDan {
        companion object {
            const val HOST = "coudan"
            const val PATH_LIST = "list_activity"//凑单列表页
            const val KEY_CART_IDS = "cartIds"
        }
    }


    class App {
        companion object {
            const val HOST = "app"
            const val PATH_MAIN = "main"//首页

            const val KEY_MAIN_INDEX = "key_main_index"

            /**
             * These Ints run from 0 to 2 in the order home, classify, shopping cart. They are the
             * values expected under KEY_MAIN_INDEX.
             */
            const val VALUE_MAIN_INDEX_HOME = 0
            const val VALUE_MAIN_INDEX_CLASSIFY = 1
            const val VALUE_MAIN_INDEX_SHOPPING_CART = 2

            /**
             * Two keys carry a category id and a sub-category id together.
             */
            const val KEY_CLASSIFY_CATEGORY_ID="key_classify_category_id"
            const val KEY_CLASSIFY_SUB_CATEGORY_ID="key_classify_sub_category_id"

        }
    }
}
