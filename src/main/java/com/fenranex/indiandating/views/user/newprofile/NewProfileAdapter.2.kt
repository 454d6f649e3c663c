package com.fenranex.indiandating.views.user.newprofile
