#!/usr/bin/env bash
# Called by pom.xml: fetches the androidx libraries (their Gradle POMs don't resolve under Maven, so
# each is named alone), unpacks their classes onto the class paths and links all resources with aapt.
set -e
cd "$(dirname "$0")"; T=target; mkdir -p $T/libs $T/aar $T/classes $T/test-classes
c=1.7.6; l=2.8.7
MAIN="androidx.activity:activity:1.9.3:aar
androidx.activity:activity-compose:1.9.3:aar
androidx.annotation:annotation-experimental:1.4.1:aar
androidx.annotation:annotation-jvm:1.8.1
androidx.arch.core:core-common:2.2.0
androidx.arch.core:core-runtime:2.2.0:aar
androidx.autofill:autofill:1.0.0:aar
androidx.collection:collection-jvm:1.4.4
androidx.collection:collection-ktx:1.4.4
androidx.compose.animation:animation-android:$c:aar
androidx.compose.animation:animation-core-android:$c:aar
androidx.compose.foundation:foundation-android:$c:aar
androidx.compose.foundation:foundation-layout-android:$c:aar
androidx.compose.material:material-icons-core-android:$c:aar
androidx.compose.material:material-ripple-android:$c:aar
androidx.compose.material3:material3-android:1.3.1:aar
androidx.compose.runtime:runtime-android:$c:aar
androidx.compose.runtime:runtime-saveable-android:$c:aar
androidx.compose.ui:ui-android:$c:aar
androidx.compose.ui:ui-geometry-android:$c:aar
androidx.compose.ui:ui-graphics-android:$c:aar
androidx.compose.ui:ui-text-android:$c:aar
androidx.compose.ui:ui-unit-android:$c:aar
androidx.compose.ui:ui-util-android:$c:aar
androidx.concurrent:concurrent-futures:1.2.0
androidx.core:core:1.13.1:aar
androidx.core:core-ktx:1.13.1:aar
androidx.customview:customview-poolingcontainer:1.0.0:aar
androidx.emoji2:emoji2:1.3.0:aar
androidx.graphics:graphics-path:1.0.1:aar
androidx.interpolator:interpolator:1.0.0:aar
androidx.lifecycle:lifecycle-common-java8:$l
androidx.lifecycle:lifecycle-common-jvm:$l
androidx.lifecycle:lifecycle-livedata-core:$l:aar
androidx.lifecycle:lifecycle-runtime-android:$l:aar
androidx.lifecycle:lifecycle-runtime-compose-android:$l:aar
androidx.lifecycle:lifecycle-runtime-ktx-android:$l:aar
androidx.lifecycle:lifecycle-viewmodel-android:$l:aar
androidx.lifecycle:lifecycle-viewmodel-savedstate:$l:aar
androidx.savedstate:savedstate:1.2.1:aar
androidx.tracing:tracing:1.1.0:aar
androidx.versionedparcelable:versionedparcelable:1.1.1:aar
com.google.guava:listenablefuture:1.0
org.jetbrains.kotlinx:atomicfu-jvm:0.17.0
org.jetbrains.kotlinx:kotlinx-coroutines-android:1.8.1
org.jetbrains.kotlinx:kotlinx-coroutines-core-jvm:1.8.1"
TEST="androidx.compose.ui:ui-test-android:$c:aar
androidx.compose.ui:ui-test-junit4-android:$c:aar
androidx.test:core:1.7.0:aar
androidx.test:monitor:1.8.0:aar
androidx.test:runner:1.7.0:aar
androidx.test.espresso:espresso-core:3.7.0:aar
androidx.test.espresso:espresso-idling-resource:3.7.0:aar
androidx.test.ext:junit:1.3.0:aar
androidx.test.services:storage:1.6.0:aar
javax.inject:javax.inject:1
org.hamcrest:hamcrest-library:1.3
org.jetbrains.kotlinx:kotlinx-coroutines-test-jvm:1.8.1"

# One copy execution a class path, run by Maven from a generated POM.
items() { echo "$1" | while IFS=: read g a v t; do
  echo "<artifactItem><groupId>$g</groupId><artifactId>$a</artifactId><version>$v</version><type>${t:-jar}</type></artifactItem>"; done; }
exe() { echo "<execution><id>$1</id><phase>initialize</phase><goals><goal>copy</goal></goals><configuration>
<outputDirectory>$PWD/$T/libs/$1</outputDirectory><artifactItems>$(items "$2")</artifactItems></configuration></execution>"; }
cat > $T/libs/pom.xml <<POM
<project><modelVersion>4.0.0</modelVersion><groupId>libs</groupId><artifactId>libs</artifactId><version>1</version>
<build><plugins><plugin><artifactId>maven-dependency-plugin</artifactId><version>3.8.1</version>
<executions>$(exe main "$MAIN")$(exe test "$TEST")</executions></plugin></plugins></build></project>
POM
mvn -q -f $T/libs/pom.xml initialize

# Classes: every jar, and each AAR's classes.jar and libs/*.jar, unpacked whole (kotlinc reads META-INF).
S=(); P=()
for cp in main test; do
  out=$T/classes; [ $cp = test ] && out=$T/test-classes
  for f in $T/libs/$cp/*; do
    case $f in
      *.jar) unzip -qo "$f" -d $out ;;
      *.aar) d=$T/aar/$(basename "$f" .aar); rm -rf "$d"; unzip -qo "$f" -d "$d"
        for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $out; done
        if [ $cp = main ] && [ -d "$d/res" ]; then
          # aapt v1 knows neither <id name=".."/> nor android:lStar (API 31).
          find "$d/res" -path '*values*' -name '*.xml' -exec sed -i -E \
            -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' -e '/android:lStar/d' {} +
          S+=(-S "$d/res"); P+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
        fi ;;
    esac
  done
done

# The app's res first, so its resources win; ids pinned by res/values/public.xml.
rm -rf $T/gen; mkdir -p $T/gen
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${S[@]}" -A src/main/assets \
  --extra-packages "$(IFS=:; echo "${P[*]}")" -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/gen -F $T/resources.ap_
# The app keeps its own R.java; the libraries' R classes are compiled here.
rm $T/gen/org/jalnedex/app/R.java
javac -nowarn -d $T/classes $(find $T/gen -name R.java)
