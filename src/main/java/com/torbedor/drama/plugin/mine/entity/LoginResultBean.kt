/*
 * Immutable data class of eight non-null values, compared field by field.
 */
package com.torbedor.drama.plugin.mine.entity

data class LoginResultBean(
    val avatar: String,
    val name: String,
    val nick: String,
    val user_id: String,
    val session_id: String,
    val status: Int,
    val zyeid: String,
    val sex: Int
) {

}
