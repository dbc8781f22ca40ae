/*
 * Prints how the library splits a lakeFS path, moves it to another ref and decides whether to act.
 * Only when a token argument is given does it check the licence, and it prints a refusal instead
 * of failing.
 */
package io.briterex.spark.commit

import io.lakefs.clients.sdk.model.License
import org.apache.hadoop.fs.Path
import LicenseHelpers._

/** Runs the library's jobs on its arguments:
 *  <lakefs path> <new ref> <never|onsuccess|always> <true|false> [<licence token> [<capability>]]
 */
object Example {
  def main(args: Array[String]): Unit = {
    val path = new Path(args(0))
    println(s"repo: ${PathUtils.repo(path)}")
    println(s"ref: ${PathUtils.ref(path)}")
    println(s"key: ${PathUtils.key(path)}")
    println(s"on ref ${args(1)}: ${PathUtils.changeRef(path, args(1))}")
    // An unknown mode or a flag other than true or false throws and ends the run.
    println(s"act (${args(2)}, success=${args(3)}): ${TriState.withName(args(2)).needed(args(3).toBoolean)}")
    if (args.length > 4) {
      val capability = args.lift(5).getOrElse("")
      try println(s"licence for '$capability': ${new License().token(args(4)).check(capability)}")
      catch { case e: RuntimeException => println(s"licence refused: ${e.getMessage}") }
    }
  }
}
