// Stand-in for react-native-firebase's background messaging service, an npm package whose Android
// part this build cannot take. It is a HeadlessJsTaskService; subclasses give the task.
package io.invertase.firebase.messaging;

import com.facebook.react.HeadlessJsTaskService;

/**
 * Adds no getTaskConfig, unlike the library's service, which builds the background-message task
 * from the intent.
 */
public class RNFirebaseBackgroundMessagingService extends HeadlessJsTaskService {
}
