#!/usr/bin/env bash
# Builds the robot and runs a battle in Robocode against the sample robots named, then prints the
# results table: ./battle.sh sample.Walls (a duel) or ./battle.sh sample.Crazy sample.Fire sample.Tracker (a melee).
# ROUNDS sets the number of rounds (10). Robocode's window shows the battle where there is a display.
set -e
cd "$(dirname "$0")"
[ $# -gt 0 ] || { echo "usage: $0 sample.Walls [sample.Crazy ...]" >&2; exit 2; }
mvn -B -q package -DskipTests
cd target/robocode
mkdir -p battles
robots="nat.MeteorBot*"
for robot in "$@"; do robots="$robots,$robot"; done
cat > battles/battle.battle <<EOB
robocode.battleField.width=800
robocode.battleField.height=600
robocode.battle.numRounds=${ROUNDS:-10}
robocode.battle.selectedRobots=$robots
EOB
rm -f results.txt
java --add-opens=java.base/sun.net.www.protocol.jar=ALL-UNNAMED --add-opens=java.base/java.lang.reflect=ALL-UNNAMED \
	--add-opens=java.desktop/sun.awt=ALL-UNNAMED -cp "libs/*" robocode.Robocode -battle battles/battle.battle -results results.txt
cat results.txt
