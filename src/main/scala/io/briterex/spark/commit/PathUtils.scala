package io.briterex.spark.commit

import org.apache.hadoop.fs.Path

/** Functionality for handling lakeFS-style URIs.
 */
object PathUtils {
  private def noLeadingSlash(s: String): String = {
    if (s.size > 0 && s(0) == '/')
      s.drop(1)
    else
      s
  }

  /** @return repo in lakeFS path ("lakefs://repo/ref/key").
   */
  def repo(path: Path): String = path.toUri().getHost()

  /** @return ref in lakeFS path ("lakefs://repo/ref/key").
   */
  def ref(path: Path): String = {
    // Limit 2 keeps later slashes in the key. With path "/main/a/b" the ref is "main" and the key
    // is "a/b".
    val elements = noLeadingSlash(path.toUri().getPath()).split("/", 2)
    elements(0)
  }

  /** @return key in lakeFS path ("lakefs://repo/ref/key"), or None if path refers to ref itself.
   */
  def key(path: Path): Option[String] = {
    val elements = noLeadingSlash(path.toUri().getPath()).split("/", 2)
    if (elements.size > 1) {
      Some(elements(1))
    } else {
      None
    }
  }

  /** @return path with different ref, keeping scheme, repo, and key the same.
   */
  def changeRef(path: Path, newRef: String): Path = {
    val pathScheme = path.toUri().getScheme()
    val pathRepo = repo(path)
    val pathKey = key(path)

    pathKey match {
      // A path without a key maps to the new ref's root, with a trailing slash.
      case None      => new Path(s"${pathScheme}://${pathRepo}/${newRef}/")
      case Some(key) => new Path(s"${pathScheme}://${pathRepo}/${newRef}/${key}")
    }
  }
}
