package cn.m4399.analy.game.api

import cn.m4399.analy.api.MobileEvent
import java.math.BigDecimal
import java.util.Currency
import org.json.JSONArray
import org.json.JSONObject

/**
 * The class that provides various preset events and allows the creation of custom events
 */
class GameEvent private constructor(eventName: String) {
    /**
     * Every property and commit is delegated to this event. GameEvent only adds typed overloads
     * and preset makers.
     */
    private val mobileEvent: MobileEvent

    /**
     * Each maker creates a fresh event with a preset name and properties. The caller may still add
     * more through property() before committing.
     */
    companion object {
        /**
         * Login event creator
         *
         * @param method Authorization method
         * @param success The login status, the success can be true or false
         */
        @JvmStatic
        fun loginMaker(method: String, success: Boolean): GameEvent {
            // The "$" is escaped so Kotlin does not read it as a string template. Preset event
            // names begin with a literal dollar sign.
            return GameEvent("\$Login").property("method", method)
                .property("success", success)
        }

        /**
         * Register event creator
         *
         * @param method Authorization method
         * @param success The register status, the success can be true or false
         */
        @JvmStatic
        fun registerMaker(method: String, success: Boolean): GameEvent {
            return GameEvent("\$Register")
                .property("method", method)
                .property("success", success)
        }

        /**
         * Recharge event producer
         *
         * @param orderNo The order number
         * @param money Recharge amount
         * @param currency The currency of the amount
         */
        @JvmStatic
        fun rechargeMaker(orderNo: String, money: BigDecimal, currency: Currency): GameEvent {
            // The amount is sent as BigDecimal.toString(), a string, so no precision is lost to
            // Double. For example, 6.00 stays "6.00". A negative scale prints in exponent form,
            // e.g. "1E+3". currencyCode is the ISO 4217 code, e.g. "CNY".
            return GameEvent("\$Recharge")
                .property("order_no", orderNo)
                .property("money", money.toString())
                .property("currency", currency.currencyCode)
        }

        /**
         * Event creator for task events
         *
         * @param eventId The task ID
         * @param eventType The type of task
         * @param eventName The task name
         * @param number How many times to complete (5/10 times the task...)
         * @param desc Desc
         * @param success The task status, the success can be true or false
         */
        @JvmStatic
        fun questFinishMaker(eventId: String, eventType: String, eventName: String, number: Int, desc: String, success: Boolean): GameEvent {
            // The "event_name" property holds the task name. It is separate from this event's own
            // name, "$QuestFinish".
            return GameEvent("\$QuestFinish")
                .property("event_id", eventId)
                .property("event_type", eventType)
                .property("event_name", eventName)
                .property("number", number)
                .property("desc", desc)
                .property("success", success)
        }

        /**
         * 更新游戏角色等级曲线事件制作器
         *
         * @param level 玩家等级，20
         */
        @JvmStatic
        fun updateLevelMaker(level: Int): GameEvent {
            return GameEvent("\$UpdateLevel").property("level", level)
        }

        /**
         * Create a character event handler
         *
         * @param role Role name
         */
        @JvmStatic
        fun createRoleMaker(role: String): GameEvent {
            return GameEvent("\$CreateRole").property("role", role)
        }

        /**
         * Purchase event creator
         *
         * @param goodsType Goods type
         * @param goodsName Product name
         * @param goodsId Product id or purchase id
         * @param number Purchasing quantity
         * @param pChannel Purchase channel
         * @param money Consumption amount
         * @param success The purchase status, the success can be true or false
         * @param currency The currency of the amount
         */
        @JvmStatic
        fun purchaseMaker(
            goodsType: String,
            goodsName: String,
            goodsId: String,
            number: Int,
            pChannel: String,
            money: BigDecimal,
            success: Boolean,
            currency: Currency
        ): GameEvent {

            // money and currency use the same string forms as rechargeMaker.
            return GameEvent("\$Purchase")
                .property("goods_type", goodsType)
                .property("goods_name", goodsName)
                .property("goods_id", goodsId)
                .property("number", number)
                .property("p_channel", pChannel)
                .property("money", money.toString())
                .property("success", success)
                .property("currency", currency.currencyCode)
        }

        /**
         * Bind account event creator
         *
         * @param method Oauth method
         * @param success The bind status, the success can be true or false
         */
        @JvmStatic
        fun bindAccountMaker(method: String, success: Boolean): GameEvent {
            return GameEvent("\$BindAccount")
                .property("method", method)
                .property("success", success)
        }
    }

    fun property(name: String, value: Int): GameEvent {
        this.mobileEvent.property(name, value)
        return this
    }

    fun property(name: String, value: Long): GameEvent {
        this.mobileEvent.property(name, value)
        return this
    }

    /**
     * The Float is widened to Double, which exposes binary error: 0.1f is sent as
     * 0.10000000149011612.
     */
    fun property(name: String, value: Float): GameEvent {
        this.mobileEvent.property(name, value.toDouble())
        return this
    }

    fun property(name: String, value: Double): GameEvent {
        this.mobileEvent.property(name, value)
        return this
    }

    fun property(name: String, value: Boolean): GameEvent {
        this.mobileEvent.property(name, value)
        return this
    }

    fun property(name: String, value: String): GameEvent {
        this.mobileEvent.property(name, value)
        return this
    }

    fun property(name: String, value: JSONObject): GameEvent {
        this.mobileEvent.property(name, value)
        return this
    }

    fun property(name: String, value: JSONArray): GameEvent {
        this.mobileEvent.property(name, value)
        return this
    }

    fun commitAsync() {
        this.mobileEvent.commitAsync()
    }

    fun commit() {
        this.mobileEvent.commit()
    }

    /**
     * The constructor is private, so instances only come from the companion makers. Each one wraps
     * its own newly made event.
     */
    init {
        this.mobileEvent = MobileEvent.maker(eventName)
    }
}
