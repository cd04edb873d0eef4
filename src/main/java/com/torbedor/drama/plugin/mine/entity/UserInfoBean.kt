/*
 * Immutable data class of seventeen non-null values, with equality, hashing and copy generated
 * across every field.
 */
package com.torbedor.drama.plugin.mine.entity

/**
 * Both time fields are Long; every other field is an Int or a String.
 */
data class UserInfoBean(
    val app_id: String,
    val avatar: String,
    val create_time: Long,
    val email: String,
    val extendStr: String,
    val id: Int,
    val introduction: String,
    val name: String,
    val nick: String,
    val password: String,
    val phone: String,
    val secret_key: Int,
    val sex: Int,
    val signature: String,
    val status: Int,
    val update_time: Long,
    val user_id: String
)
