// Stand-in for the lakeFS Java SDK's License model, which no served version of io.lakefs:sdk holds.
// It keeps only what this library calls: the licence's JWT token, set as the SDK's models are set.
package io.lakefs.clients.sdk.model

class License {
  private var tokenValue: String = _

  def token(token: String): License = {
    tokenValue = token
    this
  }

  def getToken: String = tokenValue
}
