/*
 * Builds a contact id by passing a type prefix plus the case-normalized name to crypto.md5hex;
 * invoke just delegates to hashContactId.
 */
package com.seldezo.contacts

import com.seldezo.crypto.Crypto
import com.seldezo.platform.Utils
import javax.inject.Inject

class ContactIdUseCaseImpl @Inject constructor(
   private val crypto: Crypto
) : ContactIdUseCase {

   fun hashContactId(contactName: String, contactType: Int): String {
      // Contact type codes: 1 = channel, 3 = group, 4 = adhoc
      val prefix = when (contactType) {
         // Unlisted types, such as 2, get no prefix and hash the bare normalized name.
         1 -> "channel\\"
         4 -> "adhoc\\"
         3 -> "group\\"
         else -> ""
      }
      return crypto.md5hex("$prefix${Utils.normalizeCase(contactName)}")
   }

   override fun invoke(contactName: String, contactType: Int): String {
      return hashContactId(contactName, contactType)
   }
}
