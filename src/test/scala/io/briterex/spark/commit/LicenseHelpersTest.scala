package io.briterex.spark.commit

import io.lakefs.clients.sdk.model.License
import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test
import play.api.libs.json._
import LicenseHelpers._

import java.time.Instant

class LicenseHelpersTest {
  private val license = new License()

  @Test def readsExpiryAsInstantDateOrEpochNumber(): Unit = {
    def read(v: JsValue) = license.extractExpiryInstantFromClaimJson(v)
    assertEquals(Instant.parse("2030-05-06T07:08:09Z"), read(JsString("2030-05-06T07:08:09Z")))
    assertEquals(Instant.parse("2030-05-06T23:59:59.999999999Z"), read(JsString("2030-05-06")))
    assertEquals(Instant.ofEpochMilli(1000000000000L), read(JsNumber(1000000000000L)))
    assertEquals(Instant.ofEpochSecond(999999999999L), read(JsNumber(999999999999L)))
    val e = assertThrows(classOf[RuntimeException], () => read(JsBoolean(true)))
    assertTrue(e.getMessage.contains("Missing or unsupported 'expiry_date'"))
  }
}
