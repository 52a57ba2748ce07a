package com.elberex.gift_store.services

import com.elberex.core.app.BaseApp
import com.elberex.core.services.analytics.AnalyticTracker

import javax.inject.Singleton

/** Сервис аналитики. Содержит методы для отправки аналитических событий из магазина подарков */
@Singleton
class GiftStoreAnalyticService {
    /**
     * The tracker is looked up from the application assembly when this service is built, so the
     * application must already be initialized by then.
     */
    private val tracker: AnalyticTracker =
        BaseApp.getApplication().assembly.getInstance(AnalyticTracker::class.java)

    // id действий, отправляемых в трекер
    companion object GiftStoreAnalytic {
        // These strings are the action ids the tracker receives. Renaming one changes the reported
        // event name, and earlier data stops matching. Ids ending in "_btn" mark button clicks;
        // the order outcomes below mark results.
        const val OPEN_SHOP = "shop_open_btn"
        const val CHANGE_SORTING = "shop_change_sorting_btn"
        const val OPEN_CART = "shop_cart_btn"
        const val OPEN_ITEM = "shop_view_item_btn"
        const val OPEN_CONDITIONS = "shop_conditions_btn"
        const val ADD_TO_CART = "shop_add_to_cart_btn"
        const val ADD_EXTRA_TO_CART = "shop_add_extra_to_cart_btn"
        const val REMOVE_FROM_CART = "shop_remove_from_cart_btn"
        const val CANCEL_REMOVAL = "shop_cancel_removal_btn"
        const val CHANGE_NUMBER = "shop_change_number_of_items_btn"
        const val ORDER_NOT_RECEIVED = "shop_order_not_received_btn"
        // Exactly one of the success or fail ids is meant per placement attempt: success, lack of
        // funds, lack of items, or any other error.
        const val ORDER_SUCCESS = "shop_order_success"
        const val FAIL_LACK_OF_FUNDS = "shop_order_fail_lack_of_funds"
        const val FAIL_LACK_OF_ITEM = "shop_order_fail_lack_of_items"
        const val FAIL_OTHER = "shop_order_fail_other"
        // This id uses the "gift_" prefix instead of "shop_", so filters on "shop_" will not
        // include it.
        const val ADD_TO_FAVORITE = "gift_add_to_favorite_btn"

    }

    /** Событие, вызываемое при клике на кнопку "Статус заказа"
     */
    fun setStatusNotReceived() = tracker.sendAction(ORDER_NOT_RECEIVED)

    /** Событие, вызываемое при клике на кнопку "Перейти в магазин"
     */
    fun sendShopOpenEvent() = tracker.sendAction(OPEN_SHOP)

    /** Событие, вызываемое при клике на кнопку "Сортировка"
     */
    fun sendChangeSortingEvent() = tracker.sendAction(CHANGE_SORTING)

    /** Событие, вызываемое при клике на кнопку "Открыть корзину"
     */
    fun sendCartOpenEvent() = tracker.sendAction(OPEN_CART)

    /** Событие, вызываемое при клике на кнопку "Посмотреть" у карточки товара
     */
    fun sendItemOpenEvent() = tracker.sendAction(OPEN_ITEM)

    /** Событие, вызываемое при клике на кнопку "Условия использования магазина"
     */
    fun sendConditionsOpenEvent() = tracker.sendAction(OPEN_CONDITIONS)

    /** Событие, вызываемое при добавлении единицы подарка в корзину
     */
    fun sendAddToCartEvent() = tracker.sendAction(ADD_TO_CART)

    /** Событие, вызываемое при добавлении дополнительной единицы подарка в корзину
     */
    fun sendAddExtraToCartEvent() = tracker.sendAction(ADD_EXTRA_TO_CART)

    /** Событие, вызываемое при нажатии кнопки удаления позиции
     */
    fun sendRemoveFromCartEvent() = tracker.sendAction(REMOVE_FROM_CART)

    /** Событие, вызываемое при отмене удаления позиции из корзины
     */
    fun sendCancelRemovalEvent() = tracker.sendAction(CANCEL_REMOVAL)

    /** Событие, вызываемое при смене количества единиц одной позиции в корзине
     */
    fun sendChangeNumberOfItemsEvent() = tracker.sendAction(CHANGE_NUMBER)

    /** Событие, вызываемое при успешном размещении заказа
     */
    fun sendOrderSuccessEvent() = tracker.sendAction(ORDER_SUCCESS)

    /** Событие, вызываемое при неуспешном размещении заказа из-за нехватки средств на счете
     */
    fun sendOrderFailLackOfFundsEvent() = tracker.sendAction(FAIL_LACK_OF_FUNDS)

    /** Событие, вызываемое при неуспешном размещении заказа из-за нехватки единиц запрашиваемого товара
     */
    fun sendOrderFailLackOfItemsEvent() = tracker.sendAction(FAIL_LACK_OF_ITEM)

    /** Событие, вызываемое при неуспешном размещении заказа из-за иной ошибки
     */
    fun sendOrderFailOtherEvent() = tracker.sendAction(FAIL_OTHER)

    /** Событие, вызываемое при нажатии на кнопку "Добавить в избранное" на карточке товара
     */
    fun sendGiftAddToFavoriteEvent() = tracker.sendAction(ADD_TO_FAVORITE)
}
