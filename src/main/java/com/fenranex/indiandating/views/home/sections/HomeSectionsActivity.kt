package com.fenranex.indiandating.views.home.sections
