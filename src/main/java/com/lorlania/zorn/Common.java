/*
 * Builds each server endpoint address by appending a fixed path name to the base address read from
 * the string resource server_url. Each public method returns one endpoint, and callers such as
 * CommonMethod.addShopCart pass the result straight to their request calls. Nothing is cached:
 * every call reads the resource again through the application instance and builds a new string.
 */
package com.lorlania.zorn;

import com.lorlania.zorn.wholesale.R;

/**
 * The shop server's addresses: the base address is the string resource server_url.
 */
public class Common {

	/**
	 * This is plain concatenation with no separator added, so server_url must already end with
	 * whatever character the server expects before a path. With a base ending in /api/, login()
	 * yields .../api/login. It needs AppContext.onCreate to have run, because getInstance returns
	 * null before then and this call would throw.
	 */
	private static String url(String path) {
		return AppContext.getInstance().getString(R.string.server_url) + path;
	}

	/**
	 * Every endpoint method below follows this pattern, and in each one the method name and the
	 * path text are identical. A new endpoint is therefore one more such method.
	 */
	public static String addAddress() {
		return url("addAddress");
	}

	/**
	 * CommonMethod.addShopCart posts login_id, shopid and num to this address and reads result,
	 * msg and num from the JSON reply.
	 */
	public static String addShopCard() {
		return url("addShopCard");
	}

	public static String addressDefault() {
		return url("addressDefault");
	}

	public static String addressList() {
		return url("addressList");
	}

	public static String brand() {
		return url("brand");
	}

	public static String brandzone() {
		return url("brandzone");
	}

	public static String buyAgain() {
		return url("buyAgain");
	}

	public static String cancelOrder() {
		return url("cancelOrder");
	}

	public static String categoryList() {
		return url("categoryList");
	}

	public static String changePassword() {
		return url("changePassword");
	}

	public static String clerkOrder() {
		return url("clerkOrder");
	}

	public static String clerkinfo() {
		return url("clerkinfo");
	}

	public static String collection() {
		return url("collection");
	}

	public static String collectionList() {
		return url("collectionList");
	}

	public static String couponDole() {
		return url("couponDole");
	}

	public static String deleteAddress() {
		return url("deleteAddress");
	}

	public static String deleteBrowse() {
		return url("deleteBrowse");
	}

	public static String deleteOrder() {
		return url("deleteOrder");
	}

	public static String deleteShopCart() {
		return url("deleteShopCart");
	}

	public static String discountShoplist() {
		return url("discountShoplist");
	}

	public static String evaluateCount() {
		return url("evaluateCount");
	}

	public static String evaluateGood() {
		return url("evaluateGood");
	}

	public static String evaluateList() {
		return url("evaluateList");
	}

	public static String favourable() {
		return url("favourable");
	}

	public static String feedBack() {
		return url("feedBack");
	}

	public static String findPassWordCode() {
		return url("findPassWordCode");
	}

	public static String findPassWordModify() {
		return url("findPassWordModify");
	}

	public static String fullcutShop() {
		return url("fullcutShop");
	}

	public static String getDiscountList() {
		return url("getDiscountList");
	}

	public static String getMember() {
		return url("getMember");
	}

	public static String getOldPhoneCode() {
		return url("getOldPhoneCode");
	}

	public static String goodsList() {
		return url("goodsList");
	}

	public static String groupBuying() {
		return url("groupBuying");
	}

	public static String hotSales() {
		return url("hotSales");
	}

	public static String hotSearch() {
		return url("hotSearch");
	}

	public static String imgDetails() {
		return url("imgDetails");
	}

	public static String login() {
		return url("login");
	}

	public static String memberRecodes() {
		return url("memberRecodes");
	}

	public static String modifyAddress() {
		return url("modifyAddress");
	}

	public static String modifyAvatar() {
		return url("modifyAvatar");
	}

	public static String modifyInfo() {
		return url("modifyInfo");
	}

	public static String modifyShopCart() {
		return url("modifyShopCart");
	}

	public static String myBrowse() {
		return url("myBrowse");
	}

	public static String myDiscountList() {
		return url("myDiscountList");
	}

	public static String myEvaluateList() {
		return url("myEvaluateList");
	}

	public static String myOrderPrompt() {
		return url("myOrderPrompt");
	}

	/**
	 * The path text is sent exactly as spelled here, so changing the string changes the address
	 * requested even when the method name stays the same.
	 */
	public static String myherotList() {
		return url("myherotList");
	}

	public static String newShop() {
		return url("newShop");
	}

	public static String noticeList() {
		return url("noticeList");
	}

	public static String oldPhoneCode() {
		return url("oldPhoneCode");
	}

	public static String orderEvaluated() {
		return url("orderEvaluated");
	}

	public static String orderInfo() {
		return url("orderInfo");
	}

	public static String orderList() {
		return url("orderList");
	}

	public static String orderPayment() {
		return url("orderPayment");
	}

	public static String packsShopList() {
		return url("packsShopList");
	}

	public static String postOrder() {
		return url("postOrder");
	}

	public static String postShopCard() {
		return url("postShopCard");
	}

	public static String preferential() {
		return url("preferential");
	}

	public static String recharge() {
		return url("recharge");
	}

	public static String register() {
		return url("register");
	}

	public static String registerCode() {
		return url("registerCode");
	}

	public static String reminder() {
		return url("reminder");
	}

	public static String scoreBuy() {
		return url("scoreBuy");
	}

	public static String scoreMllOrder() {
		return url("scoreMllOrder");
	}

	public static String scoreRecodes() {
		return url("scoreRecodes");
	}

	public static String scoreShopList() {
		return url("scoreShopList");
	}

	public static String seckillShop() {
		return url("seckillShop");
	}

	public static String seckillTimeList() {
		return url("seckillTimeList");
	}

	public static String sendOldPhoneCode() {
		return url("sendOldPhoneCode");
	}

	public static String sendnewPhoneCode() {
		return url("sendnewPhoneCode");
	}

	public static String shopCartList() {
		return url("shopCartList");
	}

	public static String shopIndex() {
		return url("shopIndex");
	}

	public static String shopInfo() {
		return url("shopInfo");
	}

	public static String slideList() {
		return url("slideList");
	}

	public static String submitUpgradeInfo() {
		return url("submitUpgradeInfo");
	}

	public static String upgradeInfoDetails() {
		return url("upgradeInfoDetails");
	}

	public static String versionUpdate() {
		return url("versionUpdate");
	}
}
