// Stand-in for the MoEngage SDK (not served here): the notification and log settings of an instance.
package com.moengage.core.config

class NotificationConfig(val smallIcon: Int, val notificationColor: Int)

class LogConfig(val level: Int, val isEnabledForReleaseBuild: Boolean)
