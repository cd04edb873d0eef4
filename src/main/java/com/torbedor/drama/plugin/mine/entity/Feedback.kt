package com.torbedor.drama.plugin.mine.entity

/** A list answer: code "0" on success, the list in body. */
class BaseResult<T>(val code: String?, val msg: String?, val body: T?)

/** One feedback of the record list, or (isTitle) the date row above a day's feedback. */
class FeedbackItemBean(val id: String, val content: String, val status: String, var createDate: String, var isTitle: Boolean)

/** One feedback with its messages. */
class FeedbackDescBean(val id: String, val content: String, var createDate: String, val interactiveList: List<Interactive>) {
    /** interactive_type "0": the user's message, "1": a reply. */
    class Interactive(val interactive_content: String, val interactive_type: String)
}

/** One row of a feedback thread. */
class FeedbackDescItemBean(
    val content: String,
    val createDate: String,
    val id: String,
    val interactive_content: String,
    val interactive_type: String,
    val isShow: Boolean
)
