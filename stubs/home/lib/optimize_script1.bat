#!/bin/sh
# The build's pre-processing script (Etc > emulator environment > build settings). It runs in the
# project's bin folder with PROJECT_NAME, JAR_PATH (the jar tool) and APP_CLASS set; edit it to
# optimise or post-process the application. A non-zero exit stops the build.
echo "pre-processing script: $PROJECT_NAME ($APP_CLASS)"
