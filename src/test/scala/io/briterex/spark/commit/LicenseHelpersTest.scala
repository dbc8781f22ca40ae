/*
 * Checks that a licence refusal message names every public key tried and why each one failed, and
 * that the set of keys can be swapped. Also checks how the expiry claim is read from JSON strings
 * and numbers.
 */
package io.briterex.spark.commit

import io.lakefs.clients.sdk.model.License
import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test
import play.api.libs.json._
import LicenseHelpers._

import java.time.Instant

class LicenseHelpersTest {
  private val license = new License()

  private def refusal(token: String) =
    assertThrows(classOf[RuntimeException], () => new License().token(token).check("x")).getMessage

  @Test def refusesTokenWithWrongSignatureOnEachKey(): Unit = {
    val b64 = java.util.Base64.getUrlEncoder.withoutPadding
    def part(s: String) = b64.encodeToString(s.getBytes("UTF-8"))
    // A well-formed three-part token whose signature matches neither embedded key, so both keys
    // fail on the signature rather than on parsing.
    val msg = refusal(s"${part("""{"alg":"RS256"}""")}.${part("""{"expiry_date":"2099-01-01"}""")}.${part("abc")}")
    assertTrue(msg.contains("tried 2 key(s)"), msg)
    for (i <- 0 to 1) assertTrue(msg.contains(s"key#$i: SignatureException"), msg)
    assertFalse(msg.contains("IllegalArgumentException"), msg)
  }

  @Test def refusesMalformedTokenAndChecksOnlyTheKeysSet(): Unit = {
    val msg = refusal("not-a-jwt")
    for (i <- 0 to 1) assertTrue(msg.contains(s"key#$i: JwtLengthException"), msg)
    val embedded = PublicKeys
    try {
      // With no keys set, nothing is tried. The finally block restores the embedded keys so later
      // tests still see them.
      setPublicKeys(Nil)
      assertTrue(refusal("not-a-jwt").contains("tried 0 key(s)"))
    } finally setPublicKeys(embedded)
  }

  @Test def readsExpiryAsInstantDateOrEpochNumber(): Unit = {
    def read(v: JsValue) = license.extractExpiryInstantFromClaimJson(v)
    assertEquals(Instant.parse("2030-05-06T07:08:09Z"), read(JsString("2030-05-06T07:08:09Z")))
    // A bare date reads as the last nanosecond of that UTC day. 1000000000000 reads as epoch
    // milliseconds, but 999999999999 reads as epoch seconds.
    assertEquals(Instant.parse("2030-05-06T23:59:59.999999999Z"), read(JsString("2030-05-06")))
    assertEquals(Instant.ofEpochMilli(1000000000000L), read(JsNumber(1000000000000L)))
    assertEquals(Instant.ofEpochSecond(999999999999L), read(JsNumber(999999999999L)))
    val e = assertThrows(classOf[RuntimeException], () => read(JsBoolean(true)))
    assertTrue(e.getMessage.contains("Missing or unsupported 'expiry_date'"))
  }
}
