/*
 * Verifies a license token as an RS256 JWT against each key in the shared, replaceable PublicKeys
 * list, and takes the claims from the first key that succeeds. It then requires a top-level
 * expiry_date, applies an optional per-capability expiry, and returns the capability's JSON
 * lookup; setPublicKeys must run before check to take effect.
 */
package io.briterex.spark.commit

import io.lakefs.clients.sdk.model.License
import pdi.jwt.{JwtAlgorithm, JwtJson}

import java.time.Instant
import scala.util.{Failure, Success}

object LicenseHelpers {
  /**
   * One verification key per line of the embedded text, with anything after a comma dropped and
   * each escaped `\n` (backslash, n) turned into a line break. The var lets setPublicKeys replace the whole list.
   */
  var PublicKeys = EmbeddedPublicKeys.text.linesIterator.map(l => l.split(",")(0).replace("\\n", "\n")).toSeq

  def setPublicKeys(keys: Iterable[String]): Unit = {
    PublicKeys = keys.toSeq
  }
  implicit class LicenseCheck(license: License) {

    import play.api.libs.json._

    def check[T](key: String): JsLookupResult = {
      // Every key is tried, not just until one succeeds; the index labels each failure for the
      // error message.
      val attempts = PublicKeys.zipWithIndex.map { case (pk, i) =>
        s"key#$i" -> JwtJson.decode(license.getToken, pk, Seq(JwtAlgorithm.RS256))
      }

      // With an empty key list no attempt exists, so this throws and reports 0 keys tried.
      val claimStr = attempts.collectFirst { case (_, Success(claim)) => claim.content }
        .getOrElse {
          val msgs = attempts.collect { case (label, Failure(e)) =>
            s"$label: ${e.getClass.getSimpleName}: ${e.getMessage}"
          }
          throw new RuntimeException(
            f"JWT verification failed (tried ${attempts.size}%d key(s)):\n${msgs.mkString("\n")}"
          )
        }

      val claim = Json.parse(claimStr)
      val now = Instant.now

      val expiryKey = "expiry_date"

      (claim \ expiryKey) match {
        case JsDefined(expiry) =>
          if (now.isAfter(extractExpiryInstantFromClaimJson(expiry))) {
            throw new RuntimeException("License expired")
          } else {
            // The result may be JsUndefined when the capability is absent; only a missing
            // top-level expiry throws.
            val capability =  claim \ "capabilities" \ key
            capability \ expiryKey match {
              case JsDefined(expiry) =>
                if (now.isAfter(extractExpiryInstantFromClaimJson(expiry))) {
                  throw new RuntimeException(s"License expired for $key")
                }
              case _ => ()
            }
            capability
          }
        case _ =>
          throw new RuntimeException("License expiry invalid or not found")
      }
    }

    def extractExpiryInstantFromClaimJson(expiry: JsValue): java.time.Instant = expiry match {
      case JsString(s) =>
        def parseIso(s: String): java.time.Instant =
          try java.time.Instant.parse(s)
          catch {
            // Any parse failure, not only a missing zone, falls back to a plain date, read as the
            // last nanosecond of that day in UTC.
            case _: Throwable =>
              // Treat strings without timezone as inclusive until end of day
              java.time.LocalDate
                .parse(s)
                .plusDays(1)
                .atStartOfDay()
                .toInstant(java.time.ZoneOffset.UTC)
                .minusNanos(1)
          }
        parseIso(s)
      case JsNumber(n) =>
        val v = n.toLong
        // Numbers of 1000000000000 or more are read as epoch milliseconds; smaller ones, such as
        // 1700000000, as epoch seconds.
        if (v >= 1000000000000L) java.time.Instant.ofEpochMilli(v)
        else java.time.Instant.ofEpochSecond(v)
      case other =>
        throw new RuntimeException(s"Missing or unsupported 'expiry_date' in claim: $other")
    }


  }
}
