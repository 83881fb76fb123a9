// Stand-in for Umeng's update agent (com.umeng.update.UpdateResponse): details of a newer version.
// There is no update server here, so none is ever made.
package com.umeng.update;

public class UpdateResponse {
}
