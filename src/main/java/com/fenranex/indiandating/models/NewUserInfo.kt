package com.fenranex.indiandating.models

import fragment.UserInfoFullFieldsFragment

/**
 * The logged-in user's info as the GraphQL server gives it.
 */
class NewUserInfo(val fields: UserInfoFullFieldsFragment)
