/*
 * Holds an access key id, key secret, security token and expiry time; the three strings are
 * read-only through getters and only the expiry can be set.
 */
package com.obvinix.photo.oss

class StsTokenModel {
  private var access_key_id: String? = null
  private var access_key_secret: String? = null
  private var security_token: String? = null
  private var expired: Long? = 0L

  constructor()

  fun setExpired(expired: Long?) {
    this.expired = expired
  }

  fun getAccessKeySecret(): String? = access_key_secret
  fun getAccessKeyId(): String? = access_key_id
  fun getSecurityToken(): String? = security_token
}
